package androidx.appcompat.app

import app.asset.MediaUrls
import app.content.db.ContentDao
import app.content.db.ImageStore
import app.content.db.StickerDao
import app.sticker.ContentTable
import app.sticker.StickerCategoryTable2
import app.sticker.StickerRow
import com.google.gson.Gson
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import com.talrivo.pojos.ReminderItem
import java.io.File

/**
 * The app's helpers over its Room stores: opened and favourite templates (keyed by the server id),
 * downloaded stickers and categories, and the reminders list.
 */
object r_2 {

    // The row of a server template; contentName is its name, as deleteTemplate and the files use it
    private fun contentRow(data: Data, favourite: Int) = ContentTable(
        data.id, data.id, data.name, MediaUrls.previewImageUrl(data), "", data.category_id, data.paid,
        data.lock, data.size_id, data.ratio, Gson().toJson(data), favourite, data.updated_at,
        MediaUrls.zipUrl(data)
    )

    // Records an opened template, so its stored version can be compared with the server's later
    @JvmStatic
    fun a(dao: ContentDao, data: Data) = c(dao, contentRow(data, 0))

    // Inserts the row, or rewrites the stored row of its server id keeping its favourite flag
    @JvmStatic
    fun c(dao: ContentDao, content: ContentTable) {
        val stored = dao.findById(content.serverId)
        if (stored == null) {
            dao.insert(content)
        } else {
            content.id = stored.id
            content.isFavorite = stored.isFavorite
            dao.update(content)
        }
    }

    // Marks the template as a favourite, recording it first when it is not stored yet
    @JvmStatic
    fun d(dao: ContentDao, data: Data) {
        val stored = dao.findById(data.id)
        if (stored == null) {
            dao.insert(contentRow(data, 1))
        } else {
            stored.isFavorite = 1
            dao.update(stored)
        }
    }

    // Clears the favourite flag of the template with this server id
    @JvmStatic
    fun g(dao: ContentDao, id: String) {
        val stored = dao.getFavoriteByServerId(id.toInt()) ?: return
        stored.isFavorite = 0
        dao.update(stored)
    }

    @JvmStatic
    fun k(dao: ContentDao, id: String): Boolean = dao.getFavoriteByServerId(id.toInt()) != null

    // Records a downloaded sticker; the background colour is chosen as StickersFragment chooses it
    @JvmStatic
    fun e(dao: StickerDao, bean: DataBean, categoryType: Int, defaultBgColor: String, file: File) {
        val ownColor = if (bean.bg_color.isNullOrEmpty()) "" else bean.bg_color!!
        val bgColor = if (categoryType == 0) {
            val categoryColor = bean.stickercategories?.firstOrNull()?.bg_color
            if (!categoryColor.isNullOrEmpty()) categoryColor else ownColor
        } else {
            if (defaultBgColor.isNotEmpty()) defaultBgColor else ownColor
        }
        val row = StickerRow(
            bean.id.toString(), bean.category_id.toLong(), bean.name, bean.color, file.absolutePath,
            bean.paid, bean.free, bean.lock, bgColor
        )
        val stored = dao.getStickerByServerId(row.serverId)
        if (stored == null) {
            dao.insertSticker(row)
        } else {
            row.stickerId = stored.stickerId
            dao.updateSticker(row)
        }
    }

    // Records a downloaded sticker category
    @JvmStatic
    fun f(dao: StickerDao, bean: DataBean, file: File) {
        val row = StickerCategoryTable2(bean.id.toString(), bean.name, file.absolutePath)
        val stored = dao.getCategoryByServerId(bean.id)
        if (stored == null) {
            dao.insertCategory(row)
        } else {
            row.id = stored.id
            dao.updateCategory(row)
        }
    }

    // The stored reminders as the lists show them, latest custom id first
    @JvmStatic
    fun i(dao: ImageStore): ArrayList<ReminderItem> {
        val items = ArrayList<ReminderItem>()
        for (reminder in dao.getAll()) {
            items.add(
                ReminderItem(
                    reminder.id.toString(), reminder.imagePath, reminder.imageWidth, reminder.imageHeight,
                    reminder.time, reminder.customId
                )
            )
        }
        return items
    }
}
