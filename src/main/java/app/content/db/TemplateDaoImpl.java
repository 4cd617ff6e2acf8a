/*
 * A CacheDao implementation with a no-argument constructor and no other declared members.
 */
package app.content.db;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TemplateDaoImpl implements CacheDao {
    public TemplateDaoImpl() {
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
