package com.talrivo.croppy.main

/**
 * Where a crop without an explicit destination file is written: the app's cache, its external files
 * directory, or its internal files directory.
 */
enum class StorageType {
    CACHE, EXTERNAL, INTERNAL
}
