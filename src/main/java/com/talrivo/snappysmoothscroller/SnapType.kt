package com.talrivo.snappysmoothscroller

/** Where a smooth scroll leaves its target item: at the start, centre or end of the list, or just visible. */
enum class SnapType {
    START, CENTER, END, VISIBLE
}
