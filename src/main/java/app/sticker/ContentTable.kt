package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the contents table
@Entity(tableName = "contents")
data class ContentTable(
    @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) var id : Int = 0,
    @ColumnInfo(name = "serverId") var serverId : Int = 0,  //serverside id of the content
    @ColumnInfo(name = "templateId") var templateId : Int = 0,  //id of the template

    @ColumnInfo(name = "contentName") var contentName : String? = "",  //name of the content
    @ColumnInfo(name = "prevServer") var prevServer : String? = "",  //a URI for the preview to display
    @ColumnInfo(name = "prevLocal") var prevLocal : String? = "",  //a local URI for the preview to display
    @ColumnInfo(name = "categoryId") var categoryId : Int = -1,  //category id on server.
    //server-client properties
    @ColumnInfo(name = "paid") var paid : Int = 0,
    @ColumnInfo(name = "lock") var lock : Int = 1,
    @ColumnInfo(name = "sizeId") var sizeId : Int = -1,
    @ColumnInfo(name = "ratio") var ratio : String = "",
    @ColumnInfo(name = "contentJson") var contentJson : String = "", // entire json string
    @ColumnInfo(name = "deleted") var isDeleted : Int = 0, //soft delete flag
    @ColumnInfo(name = "favorite") var isFavorite : Int = 0, //favorite status
    @ColumnInfo(name = "templateUpdatedAt") var templateUpdatedAt : String = "",  //server update date of the template
    @ColumnInfo(name = "templateZip") var templateZip : String = "", //the download zip link
) {

}
