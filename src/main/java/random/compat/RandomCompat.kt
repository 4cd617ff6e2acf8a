package random.compat

import compat.ThrowableSuppression
import platformrandom.PlatformRandomSource
import random.ThreadLocalRandomSource
import kotlin.random.Random

/**
 * Extends [ThrowableSuppression] class that allows to create a properly configured default random instance
 * depending on the [runtime platform version][SdkVersion.sdkInt].
 */
open class RandomCompat : ThrowableSuppression() {
    /**
     * Only a known SDK below 24 gets ThreadLocalRandomSource; an unknown version, like 24 and
     * above, gets PlatformRandomSource.
     */
    override fun createRandom(): Random =
        if (SdkVersion.sdkInt?.let { it < 24 } == true) ThreadLocalRandomSource() else PlatformRandomSource()

    object SdkVersion {
        @Suppress("DEPRECATION")
        val sdkInt = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
