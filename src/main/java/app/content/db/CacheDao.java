package app.content.db;

/**
 * The database's cache DAO; it declares no queries.
 */
public interface CacheDao {
}
