/*
 * Wraps a list of DataBean entries together with a status flag and a count.
 */
package com.talrivo.pojos

import java.io.Serializable
import java.util.ArrayList

class SubCatItem(val data : ArrayList<DataBean>,
                 val status : Boolean,
                 val count : Int): Serializable
