package com.talrivo.snappysmoothscroller

/**
 * Where a smooth scroll leaves its target item: at the start or end of the list, centred, or just
 * made visible.
 */
enum class SnapType {
    START, END, CENTER, VISIBLE
}
