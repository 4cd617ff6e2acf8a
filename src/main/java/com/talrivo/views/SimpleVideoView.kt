package com.talrivo.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.VideoView

/** A video view that plays one URI and reports its start, end and errors to [listener]. */
class SimpleVideoView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val videoView = VideoView(context)
    var listener: Listener? = null

    interface Listener {
        fun onCompletion()
        fun onError(e: Exception)
        fun onPrepared()
    }

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        videoView.setOnPreparedListener { listener?.onPrepared() }
        videoView.setOnCompletionListener { listener?.onCompletion() }
        videoView.setOnErrorListener { _, what, extra ->
            listener?.onError(IllegalStateException("video error $what/$extra"))
            true
        }
    }

    fun setVideoUri(uri: Uri) {
        videoView.setVideoURI(uri)
        videoView.start()
    }

    fun stop() {
        videoView.stopPlayback()
    }
}
