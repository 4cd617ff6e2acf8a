package com.talrivo.fragments

import androidx.recyclerview.widget.GridLayoutManager

class ThreeColumnGridLayoutManager : GridLayoutManager(null, 3)
{
    /**
     * This override always returns true.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return true
    }
}
