package app.storage

import com.talrivo.croppy.main.StorageType

/**
 * Maps each [StorageType] to the case index used when switching over it.
 */
object StorageTypeMapping {

    /**
     * Case indexes start at 1; any StorageType not listed here keeps 0 and matches no case.
     */
    @JvmField
    val storageTypeSwitchMap: IntArray = IntArray(StorageType.values().size).also {
        it[StorageType.CACHE.ordinal] = 1
        it[StorageType.EXTERNAL.ordinal] = 2
        it[StorageType.INTERNAL.ordinal] = 3
    }
}
