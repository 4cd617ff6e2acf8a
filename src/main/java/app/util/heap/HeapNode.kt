package app.util.heap

import kotlinx.coroutines.c_2

/** Nod de heap: primește heap-ul din care face parte și poziția sa în el. */
interface HeapNode {
    fun setHeap(heap: c_2.b_2?)
    /**
     * Receives the node's array slot after every move, and -1 once removed.
     */
    fun setIndex(index: Int)
}
