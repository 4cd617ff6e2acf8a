/*
 * Serializable favourite entry holding three ids, stored JSON and a preview string.
 */
package com.talrivo.pojos

import java.io.Serializable

class FavouriteItem (var dbId:String, var serverId:String, var tempId:String, var favJson:String, prev:String?):Serializable{
    var adapterPosition = -1
    var prev = ""

    init {
        // The !! throws NullPointerException whenever prev is null.
        this.prev = prev!!
    }
}
