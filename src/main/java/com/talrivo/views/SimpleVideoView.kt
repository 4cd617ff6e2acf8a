package com.talrivo.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

/**
 * Plays one video from a URI as soon as it is prepared and reports to its listener when it is
 * ready, finished or failed.
 */
class SimpleVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VideoView(context, attrs) {

    interface Listener {
        fun onCompletion()
        fun onError(e: Exception)
        fun onPrepared()
    }

    var listener: Listener? = null

    init {
        setOnPreparedListener {
            listener?.onPrepared()
            start()
        }
        setOnCompletionListener { listener?.onCompletion() }
        setOnErrorListener { _, what, extra ->
            listener?.onError(Exception("Video playback error $what ($extra)"))
            true
        }
    }

    fun setVideoUri(uri: Uri) {
        setVideoURI(uri)
    }

    fun stop() {
        stopPlayback()
    }
}
