/*
 * Shares one compiled statement, built lazily from the subclass's createSql, among callers.
 * acquire hands the cached statement to one caller at a time, guarded by the inUse flag, and
 * compiles a separate statement for any caller that finds it taken.
 */
package app.tasks4;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SqlStatement;

public abstract class SharedSqlStatement {
    public final RoomDatabase database;
    public final AtomicBoolean inUse = new AtomicBoolean(false);
    public volatile SqlStatement statement;

    public SharedSqlStatement(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
    }

    public final SqlStatement acquire() {
        this.database.a();
        // Reuse the cached statement unless it is already handed out
        if (this.inUse.compareAndSet(false, true)) {
            // The first exclusive acquire compiles and caches the statement; later exclusive
            // acquires reuse it.
            if (this.statement == null) {
                String createSql = createSql();
                RoomDatabase roomDatabase = this.database;
                roomDatabase.a();
                roomDatabase.b();
                this.statement = roomDatabase.c.getWritableDatabase().compileStatement(createSql);
            }
            return this.statement;
        }
        String createSql2 = createSql();
        RoomDatabase roomDatabase2 = this.database;
        roomDatabase2.a();
        roomDatabase2.b();
        SqlStatement compiled = roomDatabase2.c.getWritableDatabase().compileStatement(createSql2);
        return compiled;
    }

    public abstract String createSql();

    public final void release(SqlStatement stmt) {
        // Identity check: releasing a separately compiled statement leaves the flag untouched, and
        // never releasing the cached one makes every later acquire compile anew.
        if (stmt == this.statement) {
            this.inUse.set(false);
        }
    }
}
