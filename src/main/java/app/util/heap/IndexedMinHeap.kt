/*
 * Keeps HeapNode items in a growable array ordered as a binary min-heap, where the parent of slot
 * i is (i - 1) / 2. Every move goes through swap, which rewrites each moved node's stored index.
 * removeAt can therefore take a node out of the middle given only that index.
 */
package app.util.heap

import kotlinx.coroutines.c_2

/** Binary min-heap cu indexul ținut în fiecare nod; minimul este items[0]. */
open class IndexedMinHeap<T> where T : HeapNode, T : Comparable<T> {

    @JvmField
    var items: Array<T?>? = null

    @Volatile
    private var _size = 0

    fun add(node: c_2.a_2) {
        node.setHeap(this as c_2.b_2)
        var arr = items
        // Storage starts at 4 slots and doubles when full, so the fifth add copies to 8 slots and
        // the ninth to 16.
        if (arr == null) { arr = arrayOfNulls<HeapNode>(4) as Array<T?>; items = arr }
        else if (_size >= arr.size) { arr = arr.copyOf(_size * 2); items = arr }
        arr[_size] = node as T
        node.t = _size
        siftUp(_size++)
    }

    fun isEmpty() = _size == 0

    fun removeAt(i: Int): T {
        val arr = items!!
        var idx = i; val last = --_size
        // The last node fills the hole, then rises if it is smaller than its parent or otherwise
        // sinks toward its smaller child. Children at or beyond last are ignored.
        if (idx < last) { swap(idx, last); var p = (idx - 1) / 2
            if (idx > 0 && arr[idx]!!.compareTo(arr[p]!!) < 0) { swap(idx, p); siftUp(p) }
            else { while (true) { var c = 2 * idx + 1; if (c >= last) break
                if (c + 1 < last && arr[c + 1]!!.compareTo(arr[c]!!) < 0) c++
                if (arr[idx]!!.compareTo(arr[c]!!) <= 0) break; swap(idx, c); idx = c } }
        }
        // The removed node is detached: its heap is cleared, its index is set to -1, and its slot
        // is nulled.
        return arr[last]!!.also { it.setHeap(null); it.setIndex(-1); arr[last] = null }
    }

    fun poll(): T? = synchronized(this) { if (_size > 0) removeAt(0) else null }

    fun siftUp(idx: Int) {
        var i = idx
        while (i > 0) {
            val pi = (i - 1) / 2
            if (items!![pi]!!.compareTo(items!![i]!!) <= 0) break
            swap(i, pi); i = pi
        }
    }

    fun swap(i: Int, j: Int) { val a = items!![j]!!; val b = items!![i]!!
        items!![i] = a; items!![j] = b; a.setIndex(i); b.setIndex(j) }
}
