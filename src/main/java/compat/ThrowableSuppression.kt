package compat

import platform.SuppressionBase

/**
 * Extends [SuppressionBase] class that will provide support for Suppress functionality in SDK version `>= 19` or an
 * unknown SDK version using [addSuppressed(Throwable)][Throwable.addSuppressed], or fallback to the base
 * implementation for older SDK versions `< 19`.
 */
open class ThrowableSuppression : SuppressionBase() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // sdkInt is null when the platform version can't be read or isn't positive; null counts as
        // new enough, so addSuppressed is used then.
        if (SdkVersion.sdkInt?.let { it >= 19 } != false) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkVersion {
        @Suppress("DEPRECATION")
        val sdkInt = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
