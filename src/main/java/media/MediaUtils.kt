/*
 * Groups stateless helpers for media files, bitmaps, animators, strings and Bundle values; the
 * object declares no fields, so the calls can run in any order. captureLayout renders a
 * FrameLayout into a new bitmap, and saveBitmap writes a bitmap as PNG into a directory it creates
 * if needed. getBundleValue type-checks against a class that must be boxed for primitives, which
 * toJavaClass can supply.
 */
package media

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.R
import app.asset.AppConstants
import font.ScrollToFontRunnable
import com.google.android.gms.internal.ads.k40
import com.google.android.play.core.assetpacks.r0_2
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass
import session.SessionHolder

object MediaUtils : SessionHolder, k40, ScrollToFontRunnable {

    /**
     * Returns the boxed Java class for a primitive type, otherwise the Java class itself.
     */
    fun toJavaClass(kotlinClass: KClass<*>): Class<*> {
        // Casts to ClassReference to reach jClass, so a KClass of another implementation throws
        // ClassCastException. Reference types return unchanged, while Int::class resolves to
        // primitive int, which the when maps to java.lang.Integer.
        var javaType: Class<*> = (kotlinClass as ClassReference).jClass
        if (!javaType.isPrimitive) {
            return javaType
        }
        when (javaType.name) {
            "double" -> javaType = java.lang.Double::class.java
            "int" -> javaType = java.lang.Integer::class.java
            "byte" -> javaType = java.lang.Byte::class.java
            "char" -> javaType = Character::class.java
            "long" -> javaType = java.lang.Long::class.java
            "void" -> javaType = Void::class.java
            "boolean" -> javaType = java.lang.Boolean::class.java
            "float" -> javaType = java.lang.Float::class.java
            "short" -> javaType = java.lang.Short::class.java
        }
        return javaType
    }


    fun createPicturesDir(activity: AppCompatActivity): File {
        // Resolves to <external storage>/Pictures/<dir_name string>; mkdirs builds any missing
        // parents, and the File is returned even if creation failed.
        val sd =
            File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + activity.getString(R.string.dir_name))

        if (!sd.exists()) {
            sd.mkdirs()
            sd.mkdir()
        }
        sd.setReadable(true)
        sd.setExecutable(true)
        // ownerOnly false grants write permission to all users; these calls run whether or not the
        // directory was just created.
        sd.setWritable(true, false)
        return sd
    }


    /***
     * Renders a Layout view into a bitmap of the given size
     *
     */
    fun captureLayout(layout: FrameLayout, IMAGE_SIZE : Int, IMAGE_HEIGHT: Int, fileType:String): Bitmap? {
        // Re-measures and lays out the view at its current measured size and position, so width
        // and height hold that size before the scale factors are computed.
        layout.measure(
            MeasureSpec.makeMeasureSpec(layout.measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(layout.measuredHeight, MeasureSpec.EXACTLY)
        )
        layout.layout(
            layout.left, layout.top,
            layout.left + layout.measuredWidth, layout.top + layout.measuredHeight
        )
        // The scale factors stretch the view to fill the target: a 540x960 layout drawn into
        // 1080x1920 gives scaleX = scaleY = 2, and unequal ratios distort the image.
        val scaleX: Float = IMAGE_SIZE.toFloat() / layout.width
        val scaleY: Float = IMAGE_HEIGHT.toFloat() / layout.height
        var screenShot: Bitmap? =
            Bitmap.createBitmap(IMAGE_SIZE, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888)
        if (screenShot != null) {
            val canvas = Canvas(screenShot)
            canvas.translate(0.0f, 0.0f)

            if(fileType.equals("jpg")) {
                //default to white for jpegs
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.ADD)
            }else {
                //clear to transparent for other types
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
            }
            canvas.scale(scaleX, scaleY)
            layout.draw(canvas)
        }
        return screenShot
    }


    /**
     * Interleaves two strings together.
     */

    fun interleave(str1: String, str2: String): String {
        // Accepts only a str1 of equal length or exactly one character longer: "abc" with "xy"
        // yields "axbyc", while "ab" with "abc" (diff -1) throws IllegalArgumentException.
        val diff = str1.length - str2.length
        if (diff in 0..1) {
            val sb = StringBuilder(str1.length + str2.length)
            for (i in 0 until str1.length) {
                sb.append(str1[i])
                if (str2.length > i) {
                    sb.append(str2[i])
                }
            }
            return sb.toString()
        } else {
            throw IllegalArgumentException("Invalid input received")
        }
    }

    /**
     * Plays all animators together, prepending an empty animator that lasts as long as the
     * longest one including its start delay.
     */

    fun playAnimatorsTogether(set: AnimatorSet, animators: ArrayList<Animator>) {
        // Takes the longest delay plus duration: delays 100 and 0 with durations 300 and 250 give
        // 400; an empty list leaves 0.
        var maxDuration: Long = 0
        val size: Int = animators.size
        for (i in 0 until size) {
            val animator = animators[i]
            val duration = animator.startDelay + animator.duration
            maxDuration = Math.max(maxDuration, duration)
        }
        val anim = ValueAnimator.ofInt(0, 0)
        anim.duration = maxDuration
        // Inserts into the caller's own list at index 0, so the list grows by one and any later
        // reuse includes this filler animator.
        animators.add(0, anim)
        set.playTogether(animators)
    }

    fun saveBitmap(activity: AppCompatActivity, bm: Bitmap, fileName: String, filePath: File, dirName:String): File {
        val sd = File(filePath.absolutePath)
        sd.setReadable(true)
        sd.setExecutable(true)
        sd.setWritable(true, false)
        if (!sd.exists()) {
            sd.mkdirs()
            sd.mkdir()
        }

        // An existing file with the same name is deleted and then recreated before writing.
        var image = File(sd,fileName)
        if(image.exists()){
            image.delete()
        }
        try {

            if (!image.exists()) {
                image.createNewFile()
            }
            val out = FileOutputStream(image)

            //change quality here
            val quality: Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                AppConstants.MAX_SIZE
            }else{
                AppConstants.DEFAULT_QUALITY
            }
            // use closes the stream even if compress or flush throws.
            out.use {
                bm.compress(Bitmap.CompressFormat.PNG, quality, it)
                it.flush()
            }
        } catch (e: Exception) {
            // Logs and then rethrows, so the caller gets the original exception and no File is
            // returned.
            e.printStackTrace()
            throw e
        }
            return image
    }


    //region ServiceUtils


    fun getBundleValue(bundle: Bundle, key:String, expected: Class<*>, defaultValue: Any?):Any?{
        // A missing key and a key mapped to null both return defaultValue without any type check.
        val value = bundle.get(key)
        if(value==null){
            return defaultValue
        }
        // expected must be the boxed class: a stored Long passes for java.lang.Long or Number, but
        // fails for primitive long, which toJavaClass turns into java.lang.Long.
        if(!expected.isAssignableFrom(value.javaClass)){
            throw IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]",key,expected.canonicalName,value.javaClass.canonicalName))
        }
        return value
    }

    fun putBundleValue(bundle: Bundle, value:Any){
        // Always writes under the key "value". Only Double and Long keep their type, so an Int 5
        // is stored as the string "5".
        when (value) {
            is Double -> bundle.putDouble("value", value)
            is Long -> bundle.putLong("value", value)
            else -> bundle.putString("value", value.toString())
        }
    }

    /**
     * Returns a new r0_2 instance on every call.
     */
    override fun zza_2(): Any {

        return r0_2()
    }

    /**
     * Empty override; calling it has no effect.
     */
    override fun zza_3() {

    }


}
