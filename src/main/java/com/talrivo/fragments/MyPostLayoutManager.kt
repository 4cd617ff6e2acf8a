/*
 * A two-column vertical staggered grid layout manager that scrolls only vertically and reports
 * support for predictive item animations.
 */
package com.talrivo.fragments

import androidx.recyclerview.widget.StaggeredGridLayoutManager

class MyPostLayoutManager : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL){
    override fun supportsPredictiveItemAnimations(): Boolean { return true }

    override fun canScrollHorizontally(): Boolean { return false }

    override fun canScrollVertically(): Boolean { return true }

}
