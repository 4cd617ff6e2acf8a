package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the sticker categories table
@Entity(tableName = "tbl_stickerCategory")
data class StickerCategoryTable(
    @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) val id : Int = 0,
    @ColumnInfo(name = "serverId") var serverId : String = "",  //serverside id of the category
    @ColumnInfo(name = "name") var name : String = "",  //name of the category
    @ColumnInfo(name = "path") var path : String = "",  //path of the category
) {

}
