/*
 * Maps one row of the tbl_myPost table to a mutable Room entity whose annotations carry the column
 * names. Two constructors fill it. One builds a template created on the device: it leaves id 0 for
 * the table to assign and fixes the type, state, server id, dates and last-used time to starting
 * values. The other restores every column, id included, from given values. Properties declared
 * lateinit have no default, so each constructor assigns them; reading one that was never set
 * throws UninitializedPropertyAccessException.
 */
package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the templates table
@Entity(tableName = "tbl_myPost")
class TemplateTable {

    /**
     * Stays 0 until inserted; autoGenerate makes the table assign the next id when a row with id 0
     * is inserted.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name = "template_name")
    var templateName: String? = ""

    @ColumnInfo(name = "template_path")
    var templatePath: String? = ""

    /**
     * Non-null lateinit: every constructor sets it, and the column cannot hold null.
     */
    @ColumnInfo(name = "template_id")
    lateinit var templateId: String

    @ColumnInfo(name = "preview_image")
    var previewImage: String? = ""

    @ColumnInfo(name = "thumb_image")
    var thumbImage: String? = ""

    /**
     * Stored in the image_width column despite the property name, so queries must filter on
     * image_width.
     */
    @ColumnInfo(name = "image_width")
    var ordinal: Int = 0

    /**
     * Stored in the image_height column despite the property name.
     */
    @ColumnInfo(name = "image_height")
    var flag: Int = 0

    @ColumnInfo(name = "zip_path")
    var zipPath: String? = ""

    /**
     * Property and column names differ: gEmail maps to g_email, gId to g_id, timestamp to
     * localTimeStamp; queries must use the column names.
     */
    @ColumnInfo(name = "g_email")
    var gEmail: String? = ""

    @ColumnInfo(name = "unique_token")
    var uniqueToken: String? = ""

    @ColumnInfo(name = "template_type")
    lateinit var templateType: String

    @ColumnInfo(name = "template_state")
    lateinit var templateState: String

    @ColumnInfo(name = "server_id")
    lateinit var serverId: String

    @ColumnInfo(name = "g_id")
    var gId: String? = ""

    @ColumnInfo(name = "customer_number")
    var customerNumber: String? = ""

    @ColumnInfo(name = "updatedDate")
    lateinit var updatedDate: String

    @ColumnInfo(name = "createdDate")
    lateinit var createdDate: String

    @ColumnInfo(name = "localTimeStamp")
    var timestamp: Long = 0L

    /**
     * Holds the serverTimeStamp column; the device-side constructor starts it at 0.
     */
    @ColumnInfo(name = "serverTimeStamp")
    var lastUsed: Long = 0L

    @ColumnInfo(name = "is_blank")
    lateinit var isBlank: String

    constructor(
        templateName: String?,
        templatePath: String?,
        templateId : String,
        previewImage: String?,
        thumbImage: String?,
        ordinal: Int,
        flag: Int,
        gEmail: String?,
        zipPath : String?,
        uniqueToken: String?,
        gId: String?,
        customerNumber: String?,
        timestamp: Long,
        isBlank:String
    ) {
        this.templateName = templateName
        this.templatePath = templatePath
        this.templateId = templateId
        this.previewImage = previewImage
        this.thumbImage = thumbImage
        this.ordinal = ordinal
        this.flag = flag
        this.gEmail = gEmail
        this.zipPath = zipPath
        this.uniqueToken = uniqueToken
        // A device-created template starts as INTERNAL in state UPLOAD_PENDING, with server id
        // "-1", empty dates and lastUsed 0; any other values must come through the full
        // constructor.
        this.templateType = "INTERNAL"
        this.templateState = "UPLOAD_PENDING"
        this.serverId = "-1"
        this.gId = gId
        this.customerNumber = customerNumber
        this.updatedDate = ""
        this.createdDate = ""
        this.timestamp = timestamp
        this.lastUsed = 0L
        this.isBlank = isBlank
    }

    /**
     * Sets every column including id; unlike the device-side constructor, all its text parameters
     * are non-null.
     */
    constructor(
        id: Int,
        templateName: String,
        templatePath: String,
        templateId : String,
        previewImage: String,
        thumbImage: String,
        ordinal: Int,
        flag: Int,
        zipPath : String,
        gEmail: String,
        uniqueToken: String,
        templateType : String,
        templateState : String,
        serverId : String,
        gId: String,
        customerNumber: String,
        updatedDate: String,
        createdDate: String,
        timestamp: Long,
        lastUsed: Long,
        isBlank:String
    ) {
        this.id = id
        this.templateName = templateName
        this.templatePath = templatePath
        this.templateId = templateId
        this.previewImage = previewImage
        this.thumbImage = thumbImage
        this.ordinal = ordinal
        this.flag = flag
        this.zipPath = zipPath
        this.gEmail = gEmail
        this.uniqueToken = uniqueToken
        this.templateType = templateType
        this.templateState = templateState
        this.serverId = serverId
        this.gId = gId
        this.customerNumber = customerNumber
        this.updatedDate = updatedDate
        this.createdDate = createdDate
        this.timestamp = timestamp
        this.lastUsed = lastUsed
        this.isBlank = isBlank
    }
}
