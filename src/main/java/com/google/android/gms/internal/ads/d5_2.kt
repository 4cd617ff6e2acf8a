package com.google.android.gms.internal.ads

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The app's bitmap helpers for photo stickers and tints, kept under the name the shrinker gave them.
 */
object d5_2 {

    /** Mirrors the bitmap horizontally and/or vertically; returns it unchanged when neither flag is set. */
    @JvmStatic
    fun o(bitmap: Bitmap, flipX: Boolean, flipY: Boolean): Bitmap {
        if (!flipX && !flipY) return bitmap
        val matrix = Matrix()
        matrix.preScale(if (flipX) -1f else 1f, if (flipY) -1f else 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** A copy with rounded corners; radius is a percentage (0-100) of half the shorter side. */
    @JvmStatic
    fun t(bitmap: Bitmap, radius: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val corner = min(bitmap.width, bitmap.height) / 2f * radius / 100f
        Canvas(output).drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), corner, corner, paint)
        return output
    }

    /** The colour with its alpha set from a 0-1 fraction, for ImageView.setColorFilter. */
    @JvmStatic
    fun p(color: Int, alpha: Float): Int = ColorUtils.setAlphaComponent(color, (alpha.coerceIn(0f, 1f) * 255).roundToInt())
}
