package com.talrivo.views

import android.content.Context
import android.util.AttributeSet

/** The vertical centre guide of the canvas. */
class VerticalDashView(context: Context, attrs: AttributeSet? = null) : DashLineView(context, attrs, true)
