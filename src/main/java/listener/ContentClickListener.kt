package listener

import com.talrivo.pojos.Data

/** Told which tool or panel item was tapped, and at which adapter position. */
interface ContentClickListener {
    fun onContentClick(position: Int, contentData: Data)
}
