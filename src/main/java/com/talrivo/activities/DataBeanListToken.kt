/*
 * Names the generic type ArrayList of DataBean so Gson can deserialize JSON arrays into it.
 */
package com.talrivo.activities

import com.google.gson.reflect.TypeToken
import com.talrivo.pojos.DataBean

import java.util.ArrayList

class DataBeanListToken : TypeToken<ArrayList<DataBean>>()
