/*
 * Reacts to results for a day's template list and updates DaysDetailActivity. On success it
 * compares the first page with a JSON copy cached in preferenceStore under "days_" plus the day
 * id, and it rebuilds the adapter only when the two differ. A zero count instead clears that cache
 * and shows the empty message. On failure it stops the refresh spinner and, if nothing is listed
 * yet, chooses between a no-connection and a no-data message by checking the active network.
 * Loading results are ignored.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.Resource
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.TemplateItem
import com.google.gson.GsonBuilder as JsonBuilder

class DaysDetailObserver : Observer<Any?> {
    val activity: DaysDetailActivity

    constructor(activity: DaysDetailActivity) {
        this.activity = activity
    }

    override fun onChanged(data: Any?) {
        when (data) {
            is Resource.Success<*> -> {
                val templateItem = data.value as TemplateItem?
                if (templateItem != null) {

                    // A zero count overwrites the cached copy with an empty string and clears the
                    // list. The headline then shows the empty-data text with a retry label.
                    if (templateItem.count == 0) {
                        activity.preferenceStore.putString(
                            "days_" + activity.day!!.id,
                            ""
                        )
                        activity.dataList.clear()
                        activity.findViewById<RecyclerView>(R.id.my_progress_bar).visibility =
                            View.GONE
                        activity.findViewById<View>(R.id.textlayout).visibility =
                            View.VISIBLE
                        activity.findViewById<AppCompatTextView>(R.id.headline_textview).text =
                            activity.getString(R.string.empty_data_desc)
                        val retryButton =
                            activity.findViewById<AppCompatTextView>(R.id.retry_button)
                        retryButton.text =
                            MyApplication.instance.appContext!!.getString(R.string.retry)
                    } else {
                        activity.findViewById<RecyclerView>(R.id.my_progress_bar).visibility =
                            View.VISIBLE
                    }

                    // stays false only when the first page equals the cached one
                    var adaptermatch = false
                    // The comparison runs only for page 1. Later pages leave adaptermatch false
                    // and always reach the adapter update below.
                    if (activity.page == 1) {

                        // The !! makes a null result from getString throw NullPointerException.
                        val oldjsonData =
                            activity.preferenceStore.getString("days_" + activity.day!!.id)!!
                        // An empty cache skips the comparison, leaving adaptermatch false so the
                        // fresh page is shown.
                        if (oldjsonData.length > 0) {
                            // convert the cached JSON back to an object
                            val oldgsonBuilder = JsonBuilder()
                            // Of these options, only setLenient changes how fromJson parses; the
                            // others affect serialization and have no effect on this read.
                            oldgsonBuilder.setLenient()
                            oldgsonBuilder.serializeNulls()
                            oldgsonBuilder.disableHtmlEscaping()
                            oldgsonBuilder.setPrettyPrinting()
                            oldgsonBuilder.enableComplexMapKeySerialization()
                            oldgsonBuilder.serializeSpecialFloatingPointValues()
                            val oldTemplateItem = oldgsonBuilder.create().fromJson(
                                oldjsonData,
                                TemplateItem::class.java
                            ) as TemplateItem
                            // The cached count is kept in unusedA so the loop below can compare it
                            // with the fresh count.
                            activity.unusedA = oldTemplateItem.count

                            // A match is assumed until a difference is found. An empty fresh page
                            // never enters the loop and so stays a match.
                            adaptermatch = true
                            for (i in 0 until templateItem.data.size) {

                                // The two comparisons together require the fresh count to equal
                                // the cached count. For example, counts of 12 and 12 move on to
                                // the timestamp check, while 12 and 13 end the loop as a mismatch.
                                if (templateItem.count <= activity.unusedA && templateItem.count >= activity.unusedA) {
                                    val updatedAt = (templateItem.data[i] as Data).updated_at
                                    val updatedAtOld =
                                        (oldTemplateItem.data[i] as Data).updated_at
                                    // Items are compared position by position on updated_at only,
                                    // so an item edited since caching, or a reordered item, counts
                                    // as a change.
                                    if (updatedAt != updatedAtOld) {
                                        adaptermatch = false
                                        break
                                    }
                                } else {
                                    adaptermatch = false
                                    break
                                }

                            }

                        }
                    }


                    // unusedB and initialized are updated even when the page matched the cache, so
                    // they describe the latest response.
                    activity.unusedB = templateItem.count
                    activity.initialized = templateItem.data.size > 0

                    if (!adaptermatch) {
                        // A false status leaves the current list contents, clears the adapter's
                        // isLoading flag and marks the activity uninitialized. It shows the empty
                        // message only when nothing is listed; otherwise it hides the message
                        // layout.
                        if (templateItem.status) {
                            activity.setAdapter(templateItem.data)
                        } else {

                            activity.adapter?.isLoading = false
                            activity.initialized = false
                            if (activity.dataList.size == 0) {
                                if (activity.findViewById<View?>(R.id.textlayout) != null) {
                                    activity.findViewById<View>(R.id.textlayout)
                                        .setVisibility(View.VISIBLE)
                                    activity.findViewById<AppCompatTextView>(R.id.headline_textview)
                                        .setText(
                                            activity.getString(R.string.empty_data_desc)
                                        )
                                    val retryButton =
                                        activity.findViewById<AppCompatTextView>(R.id.retry_button)
                                    retryButton.text =
                                        MyApplication.instance.appContext!!.getString(R.string.retry)
                                }
                            } else {
                                if (activity.findViewById<View?>(R.id.textlayout) != null) {
                                    activity.findViewById<View>(R.id.textlayout)
                                        .setVisibility(View.GONE)
                                }
                            }

                        }
                    }

                }
                // The refresh spinner is stopped for every success result, including one whose
                // value is null.
                if (activity.findViewById<SwipeRefreshLayout?>(R.id.swipeContainer) != null)
                    activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                        .setRefreshing(false)
            }

            is Resource.Failure<*> -> {
                activity.getHostActivity()
                if (activity.findViewById<SwipeRefreshLayout?>(R.id.swipeContainer) != null)
                    activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false

                // The loading flag is cleared even when items are already listed; the message
                // below appears only for an empty list.
                activity.adapter?.isLoading = false
                if (activity.dataList.size == 0) {
                    if (activity.findViewById<View?>(R.id.textlayout) != null) {

                        activity.findViewById<View>(R.id.textlayout).visibility = View.VISIBLE


                        // A missing active network, or any exception from the connectivity query,
                        // counts as offline.
                        var haveInternet = false
                        try {
                            val cm =
                                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val activeNetwork: NetworkInfo?
                            if (cm.getActiveNetworkInfo() != null) {
                                activeNetwork = cm.getActiveNetworkInfo()
                                haveInternet = activeNetwork!!.isConnected
                            } else
                                haveInternet = false
                        } catch (e: Exception) {
                            haveInternet = false
                        }

                        // Offline shows the no-connection headline and subtitle; online shows the
                        // no-data headline. Both set the retry label.
                        if (!haveInternet) {

                            activity.findViewById<AppCompatTextView>(R.id.headline_textview)
                                .setText(
                                    MyApplication.instance.appContext!!.getString(R.string.no_connection_message)
                                )
                            activity.findViewById<AppCompatTextView>(R.id.sub_headline_textview)
                                .setText(
                                    MyApplication.instance.appContext!!.getString(R.string.no_connection_message_desc)
                                )
                            val retryButton =
                                activity.findViewById<AppCompatTextView>(R.id.retry_button)
                            retryButton.text =
                                MyApplication.instance.appContext!!.getString(R.string.retry)
                        } else {
                            activity.findViewById<AppCompatTextView>(R.id.headline_textview)
                                .setText(
                                    activity.getString(R.string.no_data)
                                )
                            val retryButton =
                                activity.findViewById<AppCompatTextView>(R.id.retry_button)
                            retryButton.text =
                                MyApplication.instance.appContext!!.getString(R.string.retry)
                        }


                    }

                }
            }

            is Resource.Loading<*> -> {

            }
        }
    }
}
