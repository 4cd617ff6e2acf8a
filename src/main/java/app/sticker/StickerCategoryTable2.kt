package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the downloaded sticker categories table
@Entity(tableName = "tbl_stickerCategory")
data class StickerCategoryTable2(
    @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) @JvmField var id: Int = 0,
    @ColumnInfo(name = "serverId") @JvmField var serverId: String = "",  //serverside id of the category
    @ColumnInfo(name = "name") @JvmField var name: String = "",
    @ColumnInfo(name = "path") @JvmField var path: String = "",  //local file of the category
) {
    /**
     * A new row (id 0, so the table assigns one).
     */
    constructor(serverId: String, name: String, path: String) : this(0, serverId, name, path)
}
