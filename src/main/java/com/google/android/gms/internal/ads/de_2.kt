package com.google.android.gms.internal.ads

/**
 * The app's deep-link splitter, kept under the name the shrinker gave it.
 */
class de_2 {
    companion object {
        /** Splits a shared link at '=': element 1 is the value (content id, category or tag) the link carries. */
        @JvmStatic
        fun c(link: String): List<String> = link.split("=")
    }
}
