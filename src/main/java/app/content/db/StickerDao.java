package app.content.db;

import java.util.ArrayList;

import app.sticker.StickerCategoryTable2;
import app.sticker.StickerRow;

/**
 * tbl_stickers and tbl_stickerCategory: the downloaded stickers and sticker categories. Lookups
 * return null when no row matches.
 */
public interface StickerDao {
    void insertCategory(StickerCategoryTable2 category);

    void insertSticker(StickerRow sticker);

    StickerRow getStickerByServerId(String serverId);

    StickerCategoryTable2 getCategoryByServerId(int serverId);

    void updateSticker(StickerRow sticker);

    void updateCategory(StickerCategoryTable2 category);

    ArrayList<StickerRow> getAllStickers();
}
