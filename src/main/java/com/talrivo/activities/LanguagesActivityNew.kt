/*
 * Sets up a toolbar whose back arrow goes to ActivityClickListener3, then builds the language list
 * and shows it through LanguageAdapter, with picks handed to LanguageSelectListener. A runnable is
 * posted to the list last so that it runs once the list is attached.
 */
package com.talrivo.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ActionRunnable5
import app.listeners.ActivityClickListener3
import app.listeners.LanguageSelectListener
import app.ui.adapters.LanguageAdapter
import com.talrivo.R
import com.talrivo.pojos.LanguageItem

/**
 * The language picker: the app's languages (R.array.language_names / language_codes) with the
 * current one marked; choosing one stores it and brings the screens back in it.
 */
class LanguagesActivityNew : BaseShareActivity() {
    @JvmField
    var languages = ArrayList<LanguageItem>()
    var languageAdapter: LanguageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_languages)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener(ActivityClickListener3(this, 0))
        languages = LanguageItem().getLangauges(this)
        val rv = findViewById<RecyclerView>(R.id.languages_rv)
        rv.layoutManager = LinearLayoutManager(this)
        languageAdapter = LanguageAdapter(this, languages)
        languageAdapter!!.itemClickListener = LanguageSelectListener(this)
        rv.adapter = languageAdapter
        // Posted rather than run now so it acts on the list only after the adapter and layout
        // manager are in place.
        rv.post(ActionRunnable5(0, this))
    }

    companion object Defaults {
        const val DEFAULT_FLAG = 0
    }
}
