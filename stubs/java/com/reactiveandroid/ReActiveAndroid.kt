// Stand-in for ReActiveAndroid (the library is not served): opens each configured database over
// android.database.sqlite, creates the tables of its model classes from their annotations, runs the
// migrations on upgrade, and gives Model and the queries their table and database.
package com.reactiveandroid

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import com.reactiveandroid.internal.database.DatabaseConfig
import java.lang.reflect.Field

object ReActiveAndroid {
    private val helpers = HashMap<Class<*>, SQLiteOpenHelper>()
    private val tables = HashMap<Class<*>, TableInfo>()

    @JvmStatic
    fun init(config: ReActiveConfig) {
        for (databaseConfig in config.databaseConfigs) {
            val infos = databaseConfig.modelClasses.map { TableInfo(it) }
            infos.forEach { tables[it.modelClass] = it }
            helpers[databaseConfig.databaseClass]?.close()
            val helper = OpenHelper(config.context, databaseConfig, infos)
            helpers[databaseConfig.databaseClass] = helper
            helper.writableDatabase
        }
    }

    @JvmStatic
    fun destroy() {
        helpers.values.forEach { it.close() }
        helpers.clear()
        tables.clear()
    }

    internal fun tableInfo(modelClass: Class<*>): TableInfo =
        tables[modelClass] ?: throw IllegalArgumentException("${modelClass.name} is not a model class of any database")

    internal fun database(modelClass: Class<*>): SQLiteDatabase {
        val databaseClass = tableInfo(modelClass).databaseClass
        val helper = helpers[databaseClass] ?: throw IllegalStateException("can't find database info for ${databaseClass.name}")
        return helper.writableDatabase
    }

    private class OpenHelper(context: Context, val config: DatabaseConfig, val infos: List<TableInfo>) :
        SQLiteOpenHelper(context, config.databaseName, null, config.databaseVersion) {

        override fun onCreate(db: SQLiteDatabase) {
            infos.forEach { db.execSQL(it.createSql()) }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            var version = oldVersion
            while (version < newVersion) {
                val step = config.migrations.firstOrNull { it.startVersion == version }
                    ?: throw IllegalStateException("no migration of ${config.databaseName} from version $version")
                step.migrate(db)
                version = step.endVersion
            }
            onCreate(db)
        }
    }
}

/** A model class's table: its name, database and the fields stored in columns. */
internal class TableInfo(val modelClass: Class<*>) {
    private val table: Table = modelClass.getAnnotation(Table::class.java)
        ?: throw IllegalArgumentException("${modelClass.name} has no @Table")
    val name: String = table.name
    val databaseClass: Class<*> = table.database.java
    val primaryKey: Field
    val columns = LinkedHashMap<String, Field>()

    init {
        var key: Field? = null
        var type: Class<*>? = modelClass
        while (type != null && type != Model::class.java) {
            for (field in type.declaredFields) {
                if (field.isAnnotationPresent(PrimaryKey::class.java)) key = field
                val column = field.getAnnotation(Column::class.java) ?: continue
                columns[column.name] = field
            }
            type = type.superclass
        }
        primaryKey = key ?: throw IllegalArgumentException("${modelClass.name} has no @PrimaryKey")
        primaryKey.isAccessible = true
        columns.values.forEach { it.isAccessible = true }
    }

    fun createSql(): String {
        val definitions = ArrayList<String>()
        definitions.add("`${primaryKey.name}` INTEGER PRIMARY KEY AUTOINCREMENT")
        for ((column, field) in columns) {
            val action = field.getAnnotation(Column::class.java)!!.onNullConflict
            val notNull = if (action == ConflictAction.NONE) "" else " NOT NULL ON CONFLICT $action"
            definitions.add("`$column` ${sqlType(field.type)}$notNull")
        }
        return "CREATE TABLE IF NOT EXISTS `$name` (${definitions.joinToString(", ")})"
    }

    fun id(model: Any): Long = (primaryKey.get(model) as Number?)?.toLong() ?: -1L

    fun setId(model: Any, id: Long) {
        if (primaryKey.type == Int::class.javaPrimitiveType || primaryKey.type == Int::class.javaObjectType) primaryKey.set(model, id.toInt())
        else primaryKey.set(model, id)
    }

    fun toValues(model: Any): ContentValues {
        val values = ContentValues()
        for ((column, field) in columns) {
            when (val value = field.get(model)) {
                null -> values.putNull(column)
                is Boolean -> values.put(column, if (value) 1 else 0)
                is Int -> values.put(column, value)
                is Long -> values.put(column, value)
                is Short -> values.put(column, value)
                is Float -> values.put(column, value)
                is Double -> values.put(column, value)
                is String -> values.put(column, value)
                is ByteArray -> values.put(column, value)
                else -> throw IllegalArgumentException("column $column of $name has an unsupported type ${field.type.name}")
            }
        }
        return values
    }

    fun fromCursor(cursor: Cursor): Any {
        val constructor = modelClass.getDeclaredConstructor()
        constructor.isAccessible = true
        val model = constructor.newInstance()
        setId(model, cursor.getLong(cursor.getColumnIndexOrThrow(primaryKey.name)))
        for ((column, field) in columns) {
            val index = cursor.getColumnIndex(column)
            if (index < 0 || cursor.isNull(index)) continue
            when (field.type) {
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> field.set(model, cursor.getInt(index) != 0)
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> field.set(model, cursor.getInt(index))
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> field.set(model, cursor.getLong(index))
                Short::class.javaPrimitiveType, Short::class.javaObjectType -> field.set(model, cursor.getShort(index))
                Float::class.javaPrimitiveType, Float::class.javaObjectType -> field.set(model, cursor.getFloat(index))
                Double::class.javaPrimitiveType, Double::class.javaObjectType -> field.set(model, cursor.getDouble(index))
                ByteArray::class.java -> field.set(model, cursor.getBlob(index))
                else -> field.set(model, cursor.getString(index))
            }
        }
        return model
    }

    private fun sqlType(type: Class<*>): String = when (type) {
        Float::class.javaPrimitiveType, Float::class.javaObjectType,
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> "REAL"
        String::class.java -> "TEXT"
        ByteArray::class.java -> "BLOB"
        else -> "INTEGER"
    }
}
