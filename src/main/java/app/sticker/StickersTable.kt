/*
 * Holds one sticker's fields, each defaulted so an empty record can be built.
 */
package app.sticker

data class StickersTable(
    val id: Int =0,
    var serverId: String = "",
    var catId: Long = -1,
    var catName: String = "",
    var name: String = "",
    var isColor: Int = 0,
    var path: String = "",
    var paid: Int = 0,
    var free: Int = 0,
    var lock: Int = 0,
    var bgColor: String = ""
) {

}
