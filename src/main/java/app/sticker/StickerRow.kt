package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the downloaded stickers table
@Entity(tableName = "tbl_stickers")
data class StickerRow(
    @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) @JvmField var stickerId: Int = 0,
    @ColumnInfo(name = "serverId") @JvmField var serverId: String = "",  //serverside id of the sticker
    @ColumnInfo(name = "catId") @JvmField var catId: Long = -1,
    @ColumnInfo(name = "catName") @JvmField var catName: String = "",
    @ColumnInfo(name = "name") @JvmField var stickerName: String = "",
    @ColumnInfo(name = "isColor") @JvmField var isColor: Int = 0,
    @ColumnInfo(name = "path") @JvmField var path: String = "",  //local file of the sticker
    @ColumnInfo(name = "paid") @JvmField var paid: Int = 0,
    @ColumnInfo(name = "free") @JvmField var free: Int = 0,
    @ColumnInfo(name = "lock") @JvmField var lock: Int = 0,
    @ColumnInfo(name = "bg_color") @JvmField var bgColor: String = "",
) {
    /**
     * A new row (id 0, so the table assigns one) without a category name.
     */
    constructor(
        serverId: String, catId: Long, stickerName: String, isColor: Int, path: String, paid: Int,
        free: Int, lock: Int, bgColor: String
    ) : this(0, serverId, catId, "", stickerName, isColor, path, paid, free, lock, bgColor)
}
