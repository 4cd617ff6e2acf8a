package app.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

//local representation of the templates table
@Entity(tableName = "templates")
class TemplateTable {

    /**
     * Room assigns a new id on insert while this is 0.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name = "templateName")
    var templateName: String? = ""

    @ColumnInfo(name = "templatePath")
    var templatePath: String? = ""

    /**
     * Both constructors assign every lateinit field, so reading them does not throw on instances
     * built through either one.
     */
    @ColumnInfo(name = "templateId")
    lateinit var templateId: String

    @ColumnInfo(name = "previewImage")
    var previewImage: String? = ""

    @ColumnInfo(name = "thumbImage")
    var thumbImage: String? = ""

    @ColumnInfo(name = "ordinal")
    var ordinal: Int = 0

    @ColumnInfo(name = "flag")
    var flag: Int = 0

    @ColumnInfo(name = "zipPath")
    var zipPath: String? = ""

    /**
     * Property and column names differ: gEmail maps to userEmail, gId to userId, timestamp to
     * actualModifiedDate; queries must use the column names.
     */
    @ColumnInfo(name = "userEmail")
    var gEmail: String? = ""

    @ColumnInfo(name = "uniqueToken")
    var uniqueToken: String? = ""

    @ColumnInfo(name = "templateType")
    lateinit var templateType: String

    @ColumnInfo(name = "templateState")
    lateinit var templateState: String

    @ColumnInfo(name = "serverId")
    lateinit var serverId: String

    @ColumnInfo(name = "userId")
    var gId: String? = ""

    @ColumnInfo(name = "customerNumber")
    var customerNumber: String? = ""

    @ColumnInfo(name = "updatedDate")
    lateinit var updatedDate: String

    @ColumnInfo(name = "createdDate")
    lateinit var createdDate: String

    @ColumnInfo(name = "actualModifiedDate")
    var timestamp: Long = 0L

    @ColumnInfo(name = "lastUsed")
    var lastUsed: Long = 0L

    @ColumnInfo(name = "isBlank")
    lateinit var isBlank: String

    /**
     * Creates a new local template: id stays 0 for Room, type INTERNAL, state UPLOAD_PENDING,
     * serverId "-1", empty dates and lastUsed 0.
     */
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
     * Takes every column including id; zipPath and gEmail come in the opposite order from the
     * first constructor, so positional calls must follow each signature.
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
