package com.talrivo.fragments

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Two-column vertical staggered grid, with the same overrides as the reminder list.
 */
class MyPostLayoutManager : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL){
    override fun D0(): Boolean { return true }

    override fun d(): Boolean { return false }

    override fun e(): Boolean { return true }

}
