package callback

import androidx.room.RoomDatabase

/**
 * The callback the "db_postplus" Room database is built with; the tables need nothing beyond what
 * Room creates.
 */
class DatabaseCallback : RoomDatabase.Callback()
