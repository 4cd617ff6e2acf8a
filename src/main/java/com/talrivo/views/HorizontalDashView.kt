package com.talrivo.views

import android.content.Context
import android.util.AttributeSet

/** The horizontal centre guide of the canvas. */
class HorizontalDashView(context: Context, attrs: AttributeSet? = null) : DashLineView(context, attrs, false)
