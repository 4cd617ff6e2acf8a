package app.random

import java.util.Random

/**
 * ThreadLocalRandomSource - Adapter between a per-thread `java.util.Random` and `kotlin.random.Random`.
 */
class ThreadLocalRandomSource : DelegatingRandom() {

    @JvmField
    val implStorage: ThreadLocalStorage

    init {
        implStorage = ThreadLocalStorage()
    }

    /**
     * Looked up on every call rather than cached, so each call reads implStorage afresh.
     */
    override fun getDelegate(): Random {
        return implStorage.get()
    }
}
