/*
 * Grid layout manager fixed at three columns that reports support for predictive item animations.
 */
package com.talrivo.fragments

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class ThreeColumnGridLayoutManager(context: Context) : GridLayoutManager(context, 3)
{
    override fun supportsPredictiveItemAnimations(): Boolean {
        return true
    }
}
