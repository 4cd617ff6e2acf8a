// Stand-in for the public Mobile Ads API's initialization callback (play-services-ads is not served here).
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}

/** The mediation adapters' states by class name; no adapter is present here. */
class InitializationStatus(val adapterStatusMap: Map<String, Any>)
