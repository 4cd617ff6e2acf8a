package com.talrivo

import android.app.Activity
import app.asset.FileUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TemplateFontsTest {
    @Test
    fun aFontAlreadyInTheFontFolderDoesNotStopTheNextLayersFont() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val template = File(FileUtils.getContentDir(activity), "fonts_poster").apply { mkdirs() }
        File(template, "First Font.ttf").writeText("new first")
        File(template, "Second Font.ttf").writeText("second")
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
}
