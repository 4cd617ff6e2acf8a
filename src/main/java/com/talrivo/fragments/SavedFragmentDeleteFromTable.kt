/*
 * Passes the given id to the delete call on the application database's contentDao.
 */
package com.talrivo.fragments

import com.talrivo.MyApplication

fun deleteFromTable(dbID: String) {
    val contentDao = MyApplication.instance.database.contentDao
    contentDao.delete(dbID)
}
