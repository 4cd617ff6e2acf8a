/*
 * Shows a web page in a WebView, with the toolbar title and the address taken from the intent's
 * "title" and "url" extras. onCreate sets up the toolbar and click listeners, then asks
 * ConnectivityManager whether a network is connected. It loads the page only when one is;
 * otherwise it shows the connectivity view and loads nothing. loadUrlFromIntent enables
 * JavaScript, loads the address and attaches WebProgressClient. Views are found through
 * getCachedView, which remembers each lookup by resource id, so setContentView must run before the
 * first lookup.
 */
package com.talrivo.activities

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R
import app.listeners.ActionClickListener4
import app.listeners.ActivityClickListener
import app.listeners.WebProgressClient
import java.util.LinkedHashMap

class WebViewActivity : BaseShareActivity() {
    private var viewCache: LinkedHashMap<Int, View> = LinkedHashMap()
    /**
     * JavaScript is enabled before loadUrl so that the first page runs with it. A null or empty
     * "url" leaves the WebView blank and attaches no chrome client, and missing extras throw at
     * the !!.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun loadUrlFromIntent() {

        (getCachedView(R.id.webView)as WebView).settings.javaScriptEnabled = true

        val extras = intent.extras
        val url = extras!!.getString("url")
        if (url != null && url.isNotEmpty()) {
            (getCachedView(R.id.webView)as WebView).loadUrl((intent.extras!!.getString("url"))!!)

            (getCachedView(R.id.webView)as WebView).webChromeClient = WebProgressClient(this@WebViewActivity)
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity is assigned first because the connectivity checks below use it as their
        // Context.
        activity = this@WebViewActivity
        setContentView(R.layout.activity_web_view)
        // The toolbar must become the action bar before the supportActionBar!! calls, which would
        // otherwise throw on a null action bar.
        setSupportActionBar((getCachedView(R.id.toolbar)as Toolbar))
        (getCachedView(R.id.txtTitle)as AppCompatTextView).text = intent.extras!!.getString("title")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()
        (getCachedView(R.id.webView)as WebView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        (getCachedView(R.id.done)as AppCompatTextView).setOnClickListener(ActionClickListener4(3, this@WebViewActivity))


        (getCachedView(R.id.progress)as ConstraintLayout).visibility = View.GONE
        getCachedView(R.id.connectivity)!!.visibility = View.GONE
        val context: Context = activity
        var connected: Boolean
        // No active network counts as disconnected, and so does any exception from the lookup,
        // such as a SecurityException when the network-state permission is missing.
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connected = if (connectivityManager.activeNetworkInfo != null) {
                connectivityManager.activeNetworkInfo!!.isConnected
            } else {
                false
            }
        } catch (ex: Exception) {
            connected = false
        }
        // A connected device loads the page right away; an offline one sees only the connectivity
        // view, and this method makes no further load attempt.
        if (connected) {
            loadUrlFromIntent()
            getCachedView(R.id.connectivity)!!.visibility = View.GONE
            (getCachedView(R.id.progress)as ConstraintLayout).visibility = View.GONE
        } else {
            getCachedView(R.id.connectivity)!!.visibility = View.VISIBLE
        }


        try {
            val retryContext: Context = activity
            // the connection state is queried again but not used
            try {
                val connectivityManager = retryContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivityManager.activeNetworkInfo != null) {
                    connectivityManager.activeNetworkInfo!!.isConnected
                }
            } catch (ex: Exception) {
            }
            (getCachedView(R.id.webConstraintLayout)as ConstraintLayout).setOnClickListener(ActivityClickListener(5, this@WebViewActivity))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Returning true without inflating anything shows an options menu with no items; the up arrow
     * is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate acts as Back, and the item is still passed on to
            // super.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * A missing id returns null and is looked up again on the next call, because only found views
     * are stored.
     */
    fun getCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            } else {
                return null
            }
        }
        return view
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
