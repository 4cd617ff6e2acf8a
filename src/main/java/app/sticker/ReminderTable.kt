package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the reminders table
@Entity(tableName = "tbl_reminder")
data class ReminderTable(
    @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) @JvmField var id : Int = 0,
    @ColumnInfo(name = "title") @JvmField var title : String = "",  //title
    @ColumnInfo(name = "time") @JvmField var time : Long = 0,  //date
    @ColumnInfo(name = "dstart") @JvmField var dstart : Long = 0,  //date
    @ColumnInfo(name = "rrule") @JvmField var rrule : String? = "",  //recurrence rule
    @ColumnInfo(name = "actions") @JvmField var actions : String? = "",
    @ColumnInfo(name = "custom_id") @JvmField var customId : String = "",
    @ColumnInfo(name = "actions_text") @JvmField var actionsText : String = "",
    @ColumnInfo(name = "actions_dismiss") @JvmField var actionsDismiss : String = "",
    @ColumnInfo(name = "actions_collapse") @JvmField var actionsCollapse : String = "" ,
    @ColumnInfo(name = "color") @JvmField var color : Int = -1 ,
    @ColumnInfo(name = "led_color") @JvmField var ledColor : Int = -1 ,
    @ColumnInfo(name = "small_icon") @JvmField var smallIcon : String = "" ,
    @ColumnInfo(name = "large_icon") @JvmField var largeIcon : String = "" ,
    @ColumnInfo(name = "content") @JvmField var content : String = "" ,
    @ColumnInfo(name = "imagepath") @JvmField var imagePath : String = "",
    @ColumnInfo(name = "image_width") @JvmField var imageWidth : Int = -1,
    @ColumnInfo(name = "image_height") @JvmField var imageHeight : Int = -1,
) {

    /**
     * A new reminder (id 0, so the table assigns one) without a recurrence rule, in the order the
     * scheduler and the legacy-database copy pass its fields; the NOT NULL text columns store ""
     * for null.
     */
    constructor(
        title: String?, time: Long, dstart: Long, actions: String?, customId: String?, actionsText: String?,
        actionsDismiss: String?, actionsCollapse: String?, color: Int, ledColor: Int, smallIcon: String?,
        largeIcon: String?, content: String?, imagePath: String?, imageWidth: Int, imageHeight: Int
    ) : this(
        0, title ?: "", time, dstart, null, actions, customId ?: "", actionsText ?: "", actionsDismiss ?: "",
        actionsCollapse ?: "", color, ledColor, smallIcon ?: "", largeIcon ?: "", content ?: "", imagePath ?: "",
        imageWidth, imageHeight
    )
}
