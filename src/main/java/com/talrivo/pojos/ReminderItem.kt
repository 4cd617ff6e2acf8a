package com.talrivo.pojos

import java.io.Serializable

/**
 * A reminder as the reminder lists and the alarms use it: notificationAutoId is the row id of
 * tbl_reminder, calenderTime the time it fires.
 */
class ReminderItem(
    var notificationAutoId: String,
    var imagePath: String,
    var imageWidth: Int,
    var imageHeight: Int,
    var calenderTime: Long,
    var customId: String
) : Serializable {
    var adapterPosition = -1
}
