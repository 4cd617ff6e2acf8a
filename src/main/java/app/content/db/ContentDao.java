package app.content.db;

import java.util.ArrayList;

import app.sticker.ContentTable;

/**
 * tbl_contents: the templates that were opened or marked favourite. Lookups return null when no
 * row matches.
 */
public interface ContentDao {
    void insert(ContentTable content);

    void update(ContentTable content);

    /**
     * Deletes every row whose contentName is this template name.
     */
    void deleteTemplate(String name);

    ArrayList<ContentTable> getAll();

    ArrayList<ContentTable> getFavorites();

    ContentTable getFavoriteByServerId(int id);

    ContentTable findById(int serverId);

    ContentTable getTemplate(String templateId);
}
