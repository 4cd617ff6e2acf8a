package app.content.db;

import java.util.ArrayList;

import app.sticker.TemplateTable;

/**
 * tbl_myPost: the user's saved posters.
 */
public interface MyPostDao {
    /**
     * Inserts or replaces the row and returns its id.
     */
    long insertPost(TemplateTable post);

    void deleteByKey(String key);

    void markUploadPending(String templateName, String serverId, String zipPath, String templatePath,
            String previewImage, String templateId, long localTimeStamp);

    /**
     * The posts of this account and those saved without one, newest first.
     */
    ArrayList<TemplateTable> findAllByEmail(String email);

    TemplateTable findByTemplateName(String templateName);
}
