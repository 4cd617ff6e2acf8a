// Stand-in for ReActiveAndroid's annotations (the library is not served): the database, table and
// column declarations that the com.reactiveandroid stand-in reads at run time.
package com.reactiveandroid.annotation

import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Database(val name: String, val version: Int)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Table(val database: KClass<*>, val name: String)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Column(val name: String, val onNullConflict: ConflictAction = ConflictAction.NONE)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey

/** What SQLite does when a NOT NULL column gets null; NONE leaves the column nullable. */
enum class ConflictAction { NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }
