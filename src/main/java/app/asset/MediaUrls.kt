/*
 * Builds https URLs for remote media (preview images, thumbnails, filter, font, template and zip
 * files) by joining an asset's folder_path with its file name. Builders that take a Data, DataBean
 * or dataTemplate return an empty string when the needed sub-object is null, so callers get ""
 * rather than an exception. All but imageUrl rewrite http: to https:, at least in the folder part.
 * Preview builders prefer the webp name when it is non-empty and fall back to name. The variants
 * differ in where the rewrite runs and which size folder is inserted.
 */
package app.asset

import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import com.talrivo.pojos.Image
import com.talrivo.pojos.dataTemplate

/**
 * URL builders for remote media assets.
 */
object MediaUrls {
    @JvmStatic
    fun previewImageUrl(dataBean: Data): String {
        if (dataBean.preview_image == null) return ""
        val base = dataBean.preview_image.folder_path.replace("http:", "https:")
        val file = if (dataBean.preview_image.webp.isNullOrEmpty()) dataBean.preview_image.name else dataBean.preview_image.webp
        // The second replace also catches an http: inside the file name. That makes the result
        // identical to previewImageUrlPlain for the same input.
        return (base + file).replace("http:", "https:")
    }

    /** Single folder+file concat; no extra http→https pass on the folder. */
    @JvmStatic
    fun previewImageUrlPlain(data: Data): String {
        if (data.preview_image == null) return ""
        val file = if (data.preview_image.webp.isNullOrEmpty()) data.preview_image.name else data.preview_image.webp
        return (data.preview_image.folder_path + file).replace("http:", "https:")
    }

    /** Filter asset: https folder + file name (no webp). */
    @JvmStatic
    fun filterFileUrl(dataBean: Data): String {
        if (dataBean.filter_file == null) return ""
        val base = dataBean.filter_file.folder_path.replace("http:", "https:")
        // The pass over the joined string makes this return the same value as filterFileUrlPlain.
        return (base + dataBean.filter_file.name).replace("http:", "https:")
    }

    /** Filter asset: single folder+file concat, then https. */
    @JvmStatic
    fun filterFileUrlPlain(data: Data): String {
        if (data.filter_file == null) return ""
        return (data.filter_file.folder_path + data.filter_file.name).replace("http:", "https:")
    }

    /**
     * Font asset URL: https folder + file name.
     */
    @JvmStatic
    fun fontFileUrl(data: Data): String {
        if (data.font_file == null) return ""
        val base = data.font_file.folder_path.replace("http:", "https:")
        return (base + data.font_file.name).replace("http:", "https:")
    }

    @JvmStatic
    fun previewImageUrlChecked(data: Data): String = previewImageUrl(data)

    @JvmStatic
    fun previewImageUrlJoined(dataBean: Data): String {
        // Unlike previewImageUrl, there is no pass over the joined string, so an http: inside the
        // file name is kept as is.
        val url = if (dataBean.preview_image != null) {
            val base = dataBean.preview_image.folder_path.replace("http:", "https:")
            val file = if (dataBean.preview_image.webp.isNullOrEmpty()) dataBean.preview_image.name else dataBean.preview_image.webp
            base + file
        } else ""
        return url
    }

    /** No second https replace. */
    @JvmStatic
    fun thumbnailUrl100(data: Data): String {
        if (data.preview_image == null) return ""
        // Always uses name, never webp, and brings its own leading slash in /100px/, unlike the
        // 128px builders.
        return data.preview_image.folder_path.replace("http:", "https:") + "/100px/" + data.preview_image.name
    }

    /** 128px thumbnail. */
    @JvmStatic
    fun thumbnailUrl128(data: Data): String {
        if (data.preview_image == null) return ""
        val base = data.preview_image.folder_path.replace("http:", "https:")
        val file = if (data.preview_image.webp.isNullOrEmpty()) data.preview_image.name else data.preview_image.webp
        // 128px/ has no leading slash, so it relies on folder_path ending in /; e.g. folder
        // .../img/ with webp a.webp gives .../img/128px/a.webp.
        return (base + "128px/" + file).replace("http:", "https:")
    }

    // --- DataBean variants ---

    @JvmStatic
    fun beanPreviewImageUrl(dataBean: DataBean): String {
        // The DataBean builders repeat the Data ones step for step for the other model type.
        if (dataBean.preview_image == null) return ""
        val base = dataBean.preview_image.folder_path.replace("http:", "https:")
        val file = if (dataBean.preview_image.webp.isNullOrEmpty()) dataBean.preview_image.name else dataBean.preview_image.webp
        return (base + file).replace("http:", "https:")
    }

    @JvmStatic
    fun beanPreviewImageUrlPlain(data: DataBean): String {
        if (data.preview_image == null) return ""
        val file = if (data.preview_image.webp.isNullOrEmpty()) data.preview_image.name else data.preview_image.webp
        return (data.preview_image.folder_path + file).replace("http:", "https:")
    }

    @JvmStatic
    fun beanThumbnailUrl128(data: DataBean): String {
        if (data.preview_image == null) return ""
        val base = data.preview_image.folder_path.replace("http:", "https:")
        val file = if (data.preview_image.webp.isNullOrEmpty()) data.preview_image.name else data.preview_image.webp
        return (base + "128px/" + file).replace("http:", "https:")
    }

    @JvmStatic
    fun templateImageUrl(data: dataTemplate): String {
        if (data.image == null) return ""
        // Only the folder is rewritten to https; the empty string between folder and name adds
        // nothing.
        return data.image.folder_path.replace("http:", "https:") + "" + data.image.name
    }

    @JvmStatic
    fun imageUrl(img: Image, is128: Boolean): String =
        img.folder_path + (if (is128) "128px/" else "") + img.name

    @JvmStatic
    fun zipUrl(dataBean: Data): String {
        // Starts as "" so that a record with all three zip fields null yields an empty URL.
        var url = ""
        // Takes the first non-null of zip_3, zip_wp_upload and zip_file in that order, so zip_3
        // wins when several are present.
        if (dataBean.zip_3 != null) {
            url = dataBean.zip_3.folder_path.replace("http:", "https:") + "" + dataBean.zip_3.name
        } else if (dataBean.zip_wp_upload != null) {
            url = dataBean.zip_wp_upload.folder_path.replace("http:", "https:") + "" + dataBean.zip_wp_upload.name
        } else if (dataBean.zip_file != null) {
            url = dataBean.zip_file.folder_path.replace("http:", "https:") + "" + dataBean.zip_file.name
        }
        return url
    }
}
