package editor.panel

import com.talrivo.pojos.Data

class PanelFragment {

    /**
     * Sorts free items (free == 1) before all others. Ties compare equal, so a stable sort keeps
     * their order.
     */
    class FreeFirstComparator<T> : Comparator<Data> {
        public override fun compare(imgDetail: Data, imgData1: Data): Int {
            val dataKey: Int? = if (imgDetail.free == 1) 0 else 1
            val dataKey2: Int? = if (imgData1.free == 1) 0 else 1
            return if (dataKey == dataKey2) {
                0
            } else if (dataKey == null) {
                -1
            } else if (dataKey2 == null) {
                1
            } else {
                dataKey.compareTo(dataKey2)
            }
        }
    }
}
