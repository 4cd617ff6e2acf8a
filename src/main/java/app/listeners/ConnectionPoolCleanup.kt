/*
 * Loops until the pool cast from target has no connections. Each pass takes the pool's lock,
 * counts connections with a positive pool.b(connection, now) as in use and the rest as idle, and
 * picks the idle one with the largest now minus q. It then either removes that connection, works
 * out a wait, or clears pool.f and returns. The removed connection's e_3 goes to mf.e.e outside
 * the lock, and the loop runs again at once. A wait is a timed Object.wait on the pool, so a
 * notify on the pool ends it early.
 */
package app.listeners

import of.e
import of.f_2
import java.util.ArrayDeque

/**
 * DeferredAction's last kind: OkHttp's connection pool clean-up over its shrunk internals (of.e, of.f_2,
 * mf.e). No caller posts it; left out of the build.
 */
internal fun connectionPoolCleanup(target: Any?) {
        when (0) {
            else -> {
                val pool = target as f_2
                // Evicts the longest idle connection, or sleeps until one may expire; stops when the pool is empty.
                while (true) {
                    val now = System.nanoTime()
                    var waitNanos = 0L
                    var evict = false
                    var longestIdleConnection: e? = null
                    synchronized(pool) {
                        // Starting at Long.MIN_VALUE means that with no idle connection nothing is
                        // chosen, and the test below falls through to the wait or return cases.
                        var longestIdleNanos = Long.MIN_VALUE
                        var idleCount = 0
                        var inUseCount = 0
                        for (connection in pool.d as ArrayDeque<e>) {
                            if (pool.b(connection, now) > 0) {
                                inUseCount++
                                continue
                            }
                            idleCount++
                            val idleNanos = now - connection.q
                            if (idleNanos > longestIdleNanos) {
                                longestIdleConnection = connection
                                longestIdleNanos = idleNanos
                            }
                        }
                        waitNanos = pool.b
                        // Nothing is removed while the longest idle time is below pool.b and the
                        // idle count is at most pool.a. For example, with pool.b at 5,000,000,000
                        // and the longest idle at 2,000,000,000, the loop waits 3,000,000,000 ns.
                        if (longestIdleNanos < waitNanos && idleCount <= pool.a) {
                            if (idleCount > 0) {
                                waitNanos -= longestIdleNanos
                            } else if (inUseCount == 0) {
                                pool.f = false
                                waitNanos = -1L
                            }
                        } else {
                            pool.d.remove(longestIdleConnection)
                            evict = true
                        }
                    }
                    if (evict) {
                        mf.e.e(longestIdleConnection!!.e_3)
                        waitNanos = 0L
                    }
                    if (waitNanos == -1L) {
                        return
                    }
                    if (waitNanos > 0L) {
                        // The wait is split into whole milliseconds and leftover nanoseconds, so
                        // 3,000,500,000 ns becomes 3000 ms plus 500,000 ns; the leftover is always
                        // below 1,000,000, so toInt cannot overflow.
                        val waitMillis = waitNanos / 1000000L
                        val remainingNanos = waitNanos - 1000000L * waitMillis
                        synchronized(pool) {
                            try {
                                (pool as java.lang.Object).wait(waitMillis, remainingNanos.toInt())
                            } catch (ignored: InterruptedException) {
                            }
                        }
                    }
                }
            }
        }
}
