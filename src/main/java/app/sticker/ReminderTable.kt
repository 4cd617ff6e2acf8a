package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the reminders table
@Entity(tableName = "reminders")
data class ReminderTable(
    @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) var id : Int = 0,
    @ColumnInfo(name = "title") var title : String = "",  //title
    @ColumnInfo(name = "time") var time : Long = 0,  //date
    @ColumnInfo(name = "dstart") var dstart : Long = 0,  //date
    @ColumnInfo(name = "rrule") var rrule : String? = "",  //recurrence rule
    @ColumnInfo(name = "actions") var actions : String? = "",
    @ColumnInfo(name = "customId") var custom_id : String = "",
    @ColumnInfo(name = "actionsText") var actions_text : String = "",
    @ColumnInfo(name = "actionsDismiss") var actions_dismiss : String = "",
    @ColumnInfo(name = "actionsCollapse") var actions_collapse : String = "" ,
    @ColumnInfo(name = "color") var color : Int = -1 ,
    @ColumnInfo(name = "ledColor") var led_color : Int = -1 ,
    @ColumnInfo(name = "smallIcon") var small_icon : String = "" ,
    @ColumnInfo(name = "largeIcon") var large_icon : String = "" ,
    @ColumnInfo(name = "content") var content : String = "" ,
    @ColumnInfo(name = "imagePath") var imagepath : String = "",
    @ColumnInfo(name = "imageWidth") var image_width : Int = -1,
    @ColumnInfo(name = "imageHeight") var image_height : Int = -1,
) {

}
