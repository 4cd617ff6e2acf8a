/*
 * Tests MyApplication.importTemplateFonts, which is given a template's JSON and folder name and is
 * expected to copy each text layer's font into the font directory. The first test puts an older
 * file of the same name in the font directory and checks that it is replaced and that the next
 * layer's font is still copied. The second test waits for the app start's UPDATE_FONT event,
 * imports a font, reruns the startup task and checks that the font is still there.
 */
package com.talrivo

import android.app.Activity
import app.asset.FileUtils
import com.talrivo.activities.Browse
import events.EventManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class TemplateFontsTest {
    @Test
    fun aFontAlreadyInTheFontFolderDoesNotStopTheNextLayersFont() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val template = File(FileUtils.getContentDir(activity), "fonts_poster").apply { mkdirs() }
        // The contents are short strings, not real fonts; only the bytes are compared.
        File(template, "First Font.ttf").writeText("new first")
        File(template, "Second Font.ttf").writeText("second")
        // An older file under the first font's name, already in the font directory.
        File(FileUtils.getFontDir(activity).apply { mkdirs() }, "First Font.ttf").writeText("old first")
        MyApplication.importTemplateFonts(
            activity,
            """{"data":[{"t":"tx","font":"First Font"},{"t":"tx","font":"Second Font"}]}""",
            "fonts_poster"
        )
        val fonts = FileUtils.getFontDir(activity)
        assertArrayEquals(
            arrayOf("new first", "second"),
            arrayOf(File(fonts, "First Font.ttf").readText(), File(fonts, "Second Font.ttf").readText())
        )
    }

    @Test
    fun aTemplatesFontSurvivesTheNextStart() {
        var fontsCopied = false
        val listener = EventManager.Listener { _, name -> if (name == "UPDATE_FONT") fontsCopied = true }
        // Held through a WeakReference, so the local val keeps the listener reachable until it is
        // removed at the end.
        MyApplication.instance.eventNotifier.listeners!!.add(WeakReference(listener))
        Browse.runUntil("the first start's font folder") { fontsCopied } // the app's start emptied it once
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        File(FileUtils.getContentDir(activity), "fonts_card").apply { mkdirs() }.resolve("Card Font.ttf").writeText("card font")
        MyApplication.importTemplateFonts(activity, """{"data":[{"t":"tx","font":"Card Font"}]}""", "fonts_card")
        // Both steps are called directly on the test thread, in that order.
        MyApplication.instance.StartupTask().run { onPreExecute(); doInBackground() } // the next start
        val font = File(FileUtils.getFontDir(activity), "Card Font.ttf")
        // A missing file turns into null, so the assertion fails with a comparison instead of an
        // exception.
        assertEquals("card font", font.takeIf { it.exists() }?.readText())
        // Matched by identity, so only this test's listener is removed.
        MyApplication.instance.eventNotifier.listeners!!.removeAll { it.get() === listener }
    }
}
