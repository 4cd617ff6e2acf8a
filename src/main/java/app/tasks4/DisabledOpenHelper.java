/*
 * Implements the SQL open-helper and wrapper interfaces with a helper whose getDelegate returns
 * null. getWritableDatabase checks the opened flag under the instance lock and calls
 * initialize(true) only while that flag is false. copyFromFileUnsupported rejects every file with
 * an IllegalStateException naming all three copy sources.
 */
package app.tasks4;

import java.io.File;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

public final class DisabledOpenHelper implements SqlOpenHelper, OpenHelperWrapper {
    public boolean opened;
    public androidx.room.a_2 config;

    public final void copyFromFileUnsupported(File file) {
        throw new IllegalStateException("copyFromAssetPath, copyFromFile and copyFromInputStream are all null!");
    }

    public final void initialize(boolean flag) {
        getDatabaseName();
        throw null;
    }

    @Override
    public final synchronized SqlDatabase getWritableDatabase() {
        if (!this.opened) {
            initialize(true);
            this.opened = true;
        }
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean flag) {
        throw null;
    }

    @Override
    public final synchronized void close() {
        throw null;
    }

    @Override
    public final SqlOpenHelper getDelegate() {
        return null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }
}
