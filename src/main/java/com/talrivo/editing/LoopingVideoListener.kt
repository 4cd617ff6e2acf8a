/*
 * Replays a video by reloading videoUrl into the SimpleVideoView under view each time playback
 * completes, and reveals the player (alpha 1) once it is prepared. The shared counter flips
 * between 0 and 1 on every completion; both branches reload the same URI.
 */
package com.talrivo.editing

import android.net.Uri
import android.view.View
import com.talrivo.R
import com.talrivo.views.SimpleVideoView
import kotlin.jvm.internal.Ref

internal class LoopingVideoListener(private val view: View, private val counter: Ref.IntRef, private val videoUrl: String) : SimpleVideoView.Listener {
    override fun onCompletion() {
        if (counter.element == 1) {
            counter.element = 0
            view.findViewById<SimpleVideoView>(R.id.simpleVideoView).setVideoUri(Uri.parse(this.videoUrl))

        } else {
            counter.element = 1
            view.findViewById<SimpleVideoView>(R.id.simpleVideoView).setVideoUri(Uri.parse(this.videoUrl))

        }
    }

    /**
     * Errors are only printed; playback is not retried here.
     */
    override fun onError(e: Exception) {
        e.printStackTrace()
    }

    override fun onPrepared() {
        view.findViewById<SimpleVideoView>(R.id.simpleVideoView).alpha=1f
    }
}
