package app.database

import com.reactiveandroid.annotation.Database

/**
 * PostPlusDatabase
 *
 * ReactiveAndroid database declaration. The class contains no runtime logic.
 */
@Database(name = "postplus", version = 6)
class PostPlusDatabase
