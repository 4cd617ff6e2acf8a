/*
 * Describes one app language by name, code and translator, and builds the full list from three
 * parallel string-array resources. getLangauges loads those arrays into this instance's lists,
 * then pairs entries by index into new LanguageItem objects.
 */
package com.talrivo.pojos

import android.content.Context
import com.talrivo.R
import java.io.Serializable

class LanguageItem : Serializable {
    var isChecked = false
    var languageName = ""
    var languageCode = ""
    var translatedBy = ""
    var namesList = ArrayList<String>()
    var codesList = ArrayList<String>()
    var translatedByList = ArrayList<String>()

    constructor()

    constructor(languageName: String, languageCode: String, translatedBy: String) {
        this.languageName = languageName
        this.languageCode = languageCode
        this.translatedBy = translatedBy
    }

    fun getLangauges(context: Context): ArrayList<LanguageItem> {
        val items = ArrayList<LanguageItem>()
        namesList = ArrayList(context.resources.getStringArray(R.array.language_names).asList())
        codesList = ArrayList(context.resources.getStringArray(R.array.language_codes).asList())
        translatedByList = ArrayList(context.resources.getStringArray(R.array.translated_by).asList())
        // Loops over the names array, so the codes and translated_by arrays need at least as many
        // entries or indexing throws.
        for ((x, _) in namesList.withIndex()) {
            items.add(LanguageItem(namesList[x], codesList[x], translatedByList[x]))
        }
        return items
    }
}
