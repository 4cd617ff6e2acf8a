package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the contents table
@Entity(tableName = "tbl_contents")
data class ContentTable(
    @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) var id : Int = 0,
    @ColumnInfo(name = "serverId") var serverId : Int = 0,  //serverside id of the content
    @ColumnInfo(name = "templateId") var templateId : Int = 0,  //id of the template

    @ColumnInfo(name = "contentName") var contentName : String? = "",  //name of the content
    @ColumnInfo(name = "prev_server") var prevServer : String? = "",  //a URI for the preview to display
    @ColumnInfo(name = "prev_local") var prevLocal : String? = "",  //a local URI for the preview to display
    @ColumnInfo(name = "categoryId") var categoryId : Int = -1,  //category id on server.
    //server-client properties
    @ColumnInfo(name = "paid") var paid : Int = 0,
    @ColumnInfo(name = "lock") var lock : Int = 1,
    @ColumnInfo(name = "sizeId") var sizeId : Int = -1,
    @ColumnInfo(name = "ratio") var ratio : String = "",
    @ColumnInfo(name = "contentJson") var contentJson : String = "", // entire json string
    @ColumnInfo(name = "isDeleted") var isDeleted : Int = 0, //soft delete flag
    @ColumnInfo(name = "isFavorite") var isFavorite : Int = 0, //favorite status
    @ColumnInfo(name = "template_updated_at") var updatedAt : String = "",  //server update date of the template
    @ColumnInfo(name = "template_zip") var templateZip : String = "", //the download zip link
) {

    /**
     * A row without its own id and soft-delete flag, in the order the legacy-database copy passes
     * them; the NOT NULL text columns store "" for null.
     */
    constructor(
        serverId: Int, templateId: Int, contentName: String?, prevServer: String?, prevLocal: String?,
        categoryId: Int, paid: Int, lock: Int, sizeId: Int, ratio: String?, contentJson: String?,
        isFavorite: Int, updatedAt: String?, templateZip: String?
    ) : this(
        0, serverId, templateId, contentName, prevServer, prevLocal, categoryId, paid, lock, sizeId,
        ratio ?: "", contentJson ?: "", 0, isFavorite, updatedAt ?: "", templateZip ?: ""
    )
}
