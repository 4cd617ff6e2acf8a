// Stand-in for ReActiveAndroid's Select and Delete queries (the library is not served): rows of a
// model's table, optionally filtered by a where clause and ordered.
package com.reactiveandroid.query

import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.TableInfo

object Select {
    @JvmStatic
    fun <T> from(table: Class<T>) = From(table)

    class From<T> internal constructor(private val table: Class<T>) {
        private var where: String? = null
        private var args: Array<String>? = null
        private var orderBy: String? = null

        fun where(clause: String, vararg arguments: Any?) = apply {
            where = clause
            args = if (arguments.isEmpty()) null else arguments.map { it.toString() }.toTypedArray()
        }

        fun orderBy(order: String) = apply { orderBy = order }

        fun fetch(): List<T> {
            val info = ReActiveAndroid.tableInfo(table)
            val result = ArrayList<T>()
            ReActiveAndroid.database(table).query(info.name, null, where, args, null, null, orderBy).use { cursor ->
                while (cursor.moveToNext()) {
                    @Suppress("UNCHECKED_CAST")
                    result.add(info.fromCursor(cursor) as T)
                }
            }
            return result
        }

        fun fetchSingle(): T? = fetch().firstOrNull()
    }
}

object Delete {
    @JvmStatic
    fun from(table: Class<*>) = From(table)

    class From internal constructor(private val table: Class<*>) {
        private var where: String? = null
        private var args: Array<String>? = null

        fun where(clause: String, vararg arguments: Any?) = apply {
            where = clause
            args = if (arguments.isEmpty()) null else arguments.map { it.toString() }.toTypedArray()
        }

        fun execute(): Int {
            val info: TableInfo = ReActiveAndroid.tableInfo(table)
            return ReActiveAndroid.database(table).delete(info.name, where, args)
        }
    }
}
