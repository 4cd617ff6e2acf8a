package com.talrivo.viewModel

import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.Resource
import app.download.ContextModule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ContentServer

/** Starts the stand-in content server once, and builds ViewModels the way the activities' factory does. */
object StubServer {

    val server: ContentServer by lazy {
        System.setProperty("talrivo.token", "test-token")
        ContentServer.start()
    }

    /** The device has the Play Store, whose billing service the screens bind before they go on. */
    fun installPlayStore() {
        val app = RuntimeEnvironment.getApplication()
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        shadowOf(app.packageManager).addResolveInfoForIntent(bind, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = "com.android.vending"; name = "InAppBillingService" }
        })
    }

    fun <T : ViewModel> model(type: Class<T>): T {
        server
        return ContextModule(RuntimeEnvironment.getApplication(), ViewModelProvider.NewInstanceFactory()).create(type)
    }

    /** Runs the main looper until the LiveData holds an answer other than Loading. */
    fun <T> await(data: LiveData<out Resource<T>>): Resource<T> {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = data.value
            if (value != null && value !is Resource.Loading) return value
            Thread.sleep(10)
        }
        throw AssertionError("no answer from the server")
    }

    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
