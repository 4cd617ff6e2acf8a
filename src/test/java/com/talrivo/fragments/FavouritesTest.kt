/*
 * Drives the Create grid, the Saved tab and the editor end to end to check one flow: hearting a
 * template stores exactly one favourite, the favourite is listed under the Saved tab's second tab,
 * it opens in EditActivity, and hearting it again empties both the database and that list. Each
 * step waits with Browse.runUntil for the row or view it needs before tapping, because the lists
 * fill in after the taps. The template's name, read from the grid at the start, is the value
 * compared with the stored favourite's JSON and with the editor's extra.
 */
package com.talrivo.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.ui.adapters.FavouriteAdapter
import app.ui.adapters.StoryListAdapter
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.editing.EditActivity
import com.talrivo.roomDb.AppDatabaseRoom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class FavouritesTest {
    @After
    fun closeDatabase() {
        // Closing and then nulling the shared Room instance makes the next test's application open
        // a new database instead of reaching this closed one.
        AppDatabaseRoom.instance?.close()
        AppDatabaseRoom.instance = null
    }

    @Test
    fun aHeartedTemplateShowsInFavouritesAndIsRemovedAgain() {
        AppConstants.serverTimeOffset = -1000L // the tap clocks outlive earlier tests
        AppConstants.lastClickTime = -1000L
        val main = Browse.main()
        val grid = Browse.templates(main)
        // The name is read from the adapter's current list before any tap, so later checks compare
        // against what position 0 held when it was hearted.
        val name = (grid.adapter as StoryListAdapter).differ.currentList[0].name
        Browse.runUntil("the first item") { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_favourite).performClick()
        // This waits on the DAO, not the screen, and needs exactly one favourite, so a favourite
        // left over from elsewhere would stall the wait here.
        Browse.runUntil("the favourite to be kept") { MyApplication.instance.contentDAO.getFavorites().size == 1 }

        main.findViewById<View>(R.id.cl_blank_canvas).performClick()
        // Three tabs show that the Saved tab's pager is ready. Index 1 is the favourites list.
        Browse.runUntil("the Saved tab's lists") { main.findViewById<TabLayout>(R.id.tabLayoutSaved)?.tabCount == 3 }
        main.findViewById<TabLayout>(R.id.tabLayoutSaved).getTabAt(1)!!.select()
        // This is a lambda, not a value, so the favourites RecyclerView is searched for again
        // among the shown views at every use.
        val list = { Browse.views(main.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.isShown && it.adapter is FavouriteAdapter } }
        Browse.runUntil("the favourite's row") { list()?.findViewHolderForAdapterPosition(0) != null }
        // single() also checks that the list holds exactly one favourite.
        val fav = (list()!!.adapter as FavouriteAdapter).favourites.single()
        assertEquals(name, com.google.gson.Gson().fromJson(fav.favJson, com.talrivo.pojos.Data::class.java).name)

        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var edit: android.content.Intent? = null // a permission request may come first
        // Each poll pops one started intent and keeps it only if it targets EditActivity, so any
        // other intents started before it are skipped.
        Browse.runUntil("the editor") { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == EditActivity::class.java.name }?.also { edit = it } != null }
        assertEquals(name, (edit!!.getSerializableExtra("content_data") as com.talrivo.pojos.Data).name)

        main.findViewById<View>(R.id.cl_make_your_own).performClick()
        // The grid is looked up again instead of reusing the first reference.
        val again = Browse.templates(main)
        Browse.runUntil("the first item again") { again.findViewHolderForAdapterPosition(0) != null }
        again.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_favourite).performClick()
        // Unhearting from the grid must clear both the DAO and the Saved tab's favourites adapter.
        Browse.runUntil("the favourite removed") { MyApplication.instance.contentDAO.getFavorites().isEmpty() && list()?.adapter?.itemCount == 0 }
    }
}
