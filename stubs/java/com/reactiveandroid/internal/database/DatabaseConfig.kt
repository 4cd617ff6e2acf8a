// Stand-in for ReActiveAndroid's DatabaseConfig (the library is not served): a database class
// (annotated with @Database) with its model classes and migrations.
package com.reactiveandroid.internal.database

import com.reactiveandroid.annotation.Database
import com.reactiveandroid.internal.database.migration.Migration

class DatabaseConfig private constructor(
    val databaseClass: Class<*>,
    val modelClasses: List<Class<*>>,
    val migrations: List<Migration>
) {
    val databaseName: String get() = databaseClass.getAnnotation(Database::class.java)!!.name
    val databaseVersion: Int get() = databaseClass.getAnnotation(Database::class.java)!!.version

    class Builder(private val databaseClass: Class<*>) {
        private val modelClasses = ArrayList<Class<*>>()
        private val migrations = ArrayList<Migration>()

        fun addModelClasses(vararg classes: Class<*>) = apply { modelClasses.addAll(classes) }
        fun addMigrations(vararg steps: Migration) = apply { migrations.addAll(steps) }
        fun build(): DatabaseConfig {
            requireNotNull(databaseClass.getAnnotation(Database::class.java)) { "${databaseClass.name} has no @Database" }
            return DatabaseConfig(databaseClass, modelClasses, migrations)
        }
    }
}
