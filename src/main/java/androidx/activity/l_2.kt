/*
 * Bundles unrelated helpers into one type: l_2's instance methods implement six interfaces, and
 * its companion object holds color constants, color math, big-endian number readers, collection
 * helpers and a user-details sync flow. The color helpers turn an L* value into a gray color and
 * an 8-bit sRGB channel into linear luminance scaled to 0..100. The collection helpers give
 * toArray, equals, hashCode and removeAll behavior for arbitrary sets and collections. The sync
 * flow runs in order: f decides from stored preferences and billing state whether to call j. j
 * gathers device, locale, purchase and download data into both a header map and a stored JSON
 * object, then hands the headers to the view model. j also writes the player id and version code
 * that f compares on later runs.
 */
package androidx.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.viewpager2.adapter.a_2
import billing.BillingManager
import buffers.ByteBufferUtils
import bytes.ByteArrayData
import callbacks.ResultCallback
import color.ColorConverter
import com.google.android.gms.internal.ads.am1
import com.google.android.gms.internal.ads.aq1
import com.google.android.gms.internal.ads.c80
import com.google.android.gms.internal.ads.cm1
import com.google.android.gms.internal.ads.go1
import com.google.android.gms.internal.ads.gz1
import com.google.android.gms.internal.ads.io1
import com.google.android.gms.internal.ads.jo1
import com.google.android.gms.internal.measurement.j_2
import com.google.android.gms.internal.measurement.zzjd
import com.talrivo.MyApplication
import com.talrivo.activities.MainActivity
import com.talrivo.iab.PurchaseInfo
import com.talrivo.notification.OneSignalUtils
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.viewModel.OtherViewModel
import config.ConfigValueSource
import converters.ProtoConverter
import options.Options
import proto.ProtoHolder
import sessions.SessionHolder
import app.asset.AppConstants
import app.asset.PreferenceStore
import suppliers.Supplier
import app.utils.AppUtils
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.SortedSet
import kotlin.math.pow
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no instance fields, so the secondary constructors discard their arguments and every
 * instance behaves the same.
 */
class l_2 : SessionHolder, ResultCallback, ConfigValueSource, ProtoConverter, aq1, gz1 {

    constructor()

    constructor(o: Any?)

    constructor(i: Int)

    /**
     * Creates a signature using optional `provider` or default providers.
     *
     * @throws NoSuchAlgorithmException if no Provider supports a Signature implementation for the specified algorithm.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun b(algorithm: String, provider: Provider?): Any {
        return if (provider == null) {
            Signature.getInstance(algorithm)
        } else {
            Signature.getInstance(algorithm, provider)
        }
    }

    override fun c(opaqueInput: Supplier<*>, options: Options): Supplier<*> {
        // asReadOnlyBuffer gives a view with its own position and limit, so reading here never
        // moves the source buffer's position.
        val input = (opaqueInput.get() as ProtoHolder).state.frameLoader.decoder.getData().asReadOnlyBuffer()

        val byteArrayData: ByteBufferUtils.ArraySlice? = if (!input.isReadOnly && input.hasArray()) {
            ByteBufferUtils.ArraySlice(input.array(), input.arrayOffset(), input.limit())
        } else {
            null
        }
        val bytes: ByteArray = if (byteArrayData != null && byteArrayData.startIndex == 0 && byteArrayData.endIndex == byteArrayData.array.size) {
            // Allocated array is exactly the part of array that is touched, just reuse it.
            input.array()
        } else {
            // Input is a view on the array, copy to new array
            val buffer = input.asReadOnlyBuffer()
            // The copy spans index 0 up to the limit, whatever the current position; with limit 10
            // and position 4 the result still holds 10 bytes.
            val result = ByteArray(buffer.limit())
            (buffer as Buffer).position(0)
            buffer[result]
            result
        }
        return ByteArrayData(bytes)
    }

    override fun d(): Any {
        // Each call returns a new empty deque, so callers never share one.
        return ArrayDeque<Any?>()
    }

    /**
     * o must be a c80; any other object throws ClassCastException before destroy is reached.
     */
    override fun e(o: Any?) {
        (o as c80).destroy()
    }

    override fun zza_6(): Any {
        return (j_2.t.zza().D()
            .toInt())
    }

    /**
     * Any throwable passed here is dropped without effect.
     */
    override fun i(errorCode: Throwable) {

    }

    companion object {
        /**
         * Starts null, and nothing in this class assigns it.
         */
        @JvmField
        var E: l_2? = null

        @JvmField
        val h = arrayOf(
            floatArrayOf(0.401288f, 0.650173f, -0.051461f),
            floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
            floatArrayOf(-0.002079f, 0.048952f, 0.953127f)
        )

        @JvmField
        val t = arrayOf(
            floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
            floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
            floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f)
        )

        // D65 white point
        @JvmField
        val u = floatArrayOf(95.047f, 100f, 108.883f)

        // Linear sRGB to XYZ matrix
        @JvmField
        val v = arrayOf(
            floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
            floatArrayOf(0.2126f, 0.7152f, 0.0722f),
            floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f)
        )

        @JvmField
        val w = intArrayOf(2130968787, 2130968788, 2130968789, 2130968790)

        @JvmField
        val x = intArrayOf(
            2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911,
            2130968912, 2130968913
        )

        @JvmField
        val y = intArrayOf(
            2130968595, 2130968626, 2130968627, 2130968933, 2130969160, 2130969475, 2130969506,
            2130969560, 2130969564
        )

        @JvmField
        val z = intArrayOf(2130969132, 2130969133)

        @JvmField
        val A = intArrayOf(2130969305, 2130969444, 2130969580, 2130969625)

        /**
         * B, C and D are three separate instances that differ only by identity.
         */
        @JvmField
        val B = l_2()

        @JvmField
        val C = l_2()

        @JvmField
        val D = l_2()

        @JvmField
        val F = intArrayOf(2130969197, 2130969622)

        /**
         * Mixes the platform layout_gravity attribute with app-defined integer ids; any lookup
         * that uses positions in this array depends on this order.
         */
        @JvmField
        val G = intArrayOf(
            android.R.attr.layout_gravity, 2130969211, 2130969212, 2130969213, 2130969262,
            2130969272, 2130969273
        )

        /**
         * Shared zero-length result of l for empty input; a zero-length array has no slots a
         * caller could change.
         */
        @JvmField
        val H = arrayOfNulls<Any>(0)

        /**
         * Sums the hash codes of the elements, null counting as 0.
         */
        @JvmStatic
        fun p(set: Set<*>): Int {
            // Gives the same value as the Set.hashCode contract; for {"a", null} the sum is 97 + 0
            // = 97, and int overflow wraps silently.
            var sum = 0
            val iterator: Iterator<*> = set.iterator()
            while (iterator.hasNext()) {
                val element: Any? = iterator.next()
                sum += element?.hashCode() ?: 0
            }
            return sum
        }


        @JvmStatic
        fun q(bytes: zzjd): String {
            // Presized to the byte count; escaped bytes make the string longer, so the builder may
            // still grow.
            val builder = StringBuilder(bytes.zzd())
            for (i in 0 until bytes.zzd()) {
                val b: Byte = bytes.zza(i)
                // Control bytes 7 to 13, both quote marks and the backslash get two-character
                // escapes.
                when (b.toInt()) {
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    else -> {
                        val b1 = b.toInt()
                        // Printable ASCII from 32 to 126 is copied unchanged.
                        if (b1 >= 32 && b1 <= 126) {
                            builder.append(b1.toChar())
                        } else {
                            builder.append('\\')
                            // Other bytes become a backslash and three octal digits of the low 8
                            // bits; the masks drop the sign extension of negative bytes, so byte
                            // 200 (stored as -56) gives "\310" and byte 0 gives "\000".
                            builder.append(((b1 ushr 6 and 3) + 48).toChar())
                            builder.append(((b1 ushr 3 and 7) + 48).toChar())
                            builder.append(((b1 and 7) + 48).toChar())
                        }
                    }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun r(macTimestamp: Long): Date {
            // Shifts a seconds count by a fixed offset; a macTimestamp of 2082844800 becomes 0,
            // which yields Date(0).
            val unixTimestamp: Long = macTimestamp + -2082844800
            // Date takes milliseconds, so the seconds are multiplied by 1000.
            return Date(unixTimestamp * 1000)
        }

        @JvmStatic
        fun o(buffer: ByteBuffer): Double {
            // Reads four bytes in big-endian order and advances the buffer by 4; fewer than 4
            // remaining throws BufferUnderflowException.
            val byteArray = ByteArray(4)
            buffer.get(byteArray)
            // The Long mask 0xFFFFFFFFFF000000 keeps the first byte's sign, so the value is a
            // signed 32-bit number.
            var value = byteArray[0].toLong() shl 24 and -0x1000000
            value = value or (byteArray[1].toLong() shl 16 and 0xFF0000)
            value = value or (byteArray[2].toLong() shl 8 and 0xFF00)
            value = value or (byteArray[3].toLong() and 0xFF)
            // Dividing by 2^30 reads the value as fixed point with 30 fractional bits: 0x40000000
            // gives 1.0 and 0xC0000000 gives -1.0.
            return value.toDouble() / 1073741824.0
        }

        @JvmStatic
        fun s(buffer: ByteBuffer): Double {
            val byteArray = ByteArray(4)
            buffer.get(byteArray)
            var value = byteArray[0].toLong() shl 24 and -0x1000000
            value = value or (byteArray[1].toLong() shl 16 and 0xFF0000)
            value = value or (byteArray[2].toLong() shl 8 and 0xFF00)
            value = value or (byteArray[3].toLong() and 0xFF)
            // Same signed read as o but with 16 fractional bits; bytes 00 01 80 00 give 98304 /
            // 65536 = 1.5.
            return value.toDouble() / 65536.0
        }

        @JvmStatic
        fun l(collection: Collection<*>): Array<Any?> {
            val expectedSize = collection.size
            if (expectedSize != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // Allocated at the reported size; the loop still trusts the iterator, so a
                    // collection that changes while being read yields a shorter or longer array
                    // instead of failing.
                    var r = arrayOfNulls<Any>(expectedSize)
                    var size = 0
                    while (true) {
                        val nextSize = size + 1
                        r[size] = iterator.next()
                        // A full array is returned as-is if the iterator is done, and grown
                        // otherwise.
                        if (nextSize >= r.size) {
                            // If there are no more elements, we're done
                            if (!iterator.hasNext()) {
                                return r
                            }
                            // Grows by about 1.5x: nextSize 4 gives 6 and 10 gives 15; ushr reads
                            // the product as unsigned, so the growth stays correct up to about
                            // 1.43 billion elements.
                            var new_capacity = ((nextSize * 3) + 1) ushr 1
                            // Past that size 3n+1 wraps beyond 32 bits and the result is no larger
                            // than nextSize; capacity is then clamped to 2147483645, or
                            // OutOfMemoryError is thrown if it is already there.
                            if (new_capacity <= nextSize) {
                                if (nextSize >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                new_capacity = 2147483645
                            }
                            r = r.copyOf(new_capacity)
                        } else if (!iterator.hasNext()) {
                            // Fewer elements than expected: truncate to the filled part
                            return r.copyOf(nextSize)
                        }
                        size = nextSize
                    }
                }
            }
            // Reached for a zero size or for an iterator that yields nothing despite a nonzero
            // size.
            return H
        }

        @JvmStatic
        fun m(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val expectedSize = collection.size
            var size = 0
            // For an empty collection the slot after the last element is index 0, so it is nulled
            // as an end marker.
            if (expectedSize == 0) {
                if (array.size > 0) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // The caller's array is reused when it is large enough; otherwise a new array
                    // of the same component type is made, so the runtime element type is kept.
                    var r: Array<Any?> = if (expectedSize <= array.size) {
                        array
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, expectedSize) as Array<Any?>
                    }
                    while (true) {
                        val nextSize = size + 1
                        r[size] = iterator.next()
                        if (nextSize >= r.size) {
                            if (!iterator.hasNext()) {
                                return r
                            }
                            var new_capacity = ((nextSize * 3) + 1) ushr 1
                            if (new_capacity <= nextSize) {
                                if (nextSize >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                new_capacity = 2147483645
                            }
                            r = r.copyOf(new_capacity)
                        } else if (!iterator.hasNext()) {
                            // When the caller's array was reused and holds spare slots, the slot
                            // just after the last element is nulled and later slots are left
                            // untouched.
                            if (r === array) {
                                array[nextSize] = null
                                return array
                            }
                            // When the array was allocated here, it is trimmed to exactly the
                            // elements read.
                            return r.copyOf(nextSize)
                        }
                        size = nextSize
                    }
                }
                // A nonzero size whose iterator yields nothing is treated like an empty
                // collection.
                if (array.size > 0) {
                    array[0] = null
                }
            }
            return array
        }

        @JvmStatic
        fun u(set: Set<*>, other: Any?): Boolean {
            if (set === other) {
                return true
            }
            if (other is Set<*>) {
                try {
                    // Sizes are compared first so containsAll runs only on equal-sized sets; a set
                    // that rejects null or foreign element types makes the result false instead of
                    // throwing.
                    return set.size == other.size && set.containsAll(other)
                } catch (ignored: NullPointerException) {
                } catch (ignored: ClassCastException) {
                }
            }
            return false
        }


        @JvmStatic
        fun k(t: Throwable?) {
            // Only these three fatal error kinds are rethrown; any other throwable, or null,
            // returns normally so the caller can continue.
            if (t is VirtualMachineError) throw t
            if (t is ThreadDeath) throw t
            if (t is LinkageError) throw t
        }


        @JvmStatic
        fun g(lstar: Float): Int {
            // Inputs below 1 clamp to black and above 99 to white, so only 1..99 reach the curve
            // math.
            if (lstar < 1) {
                return Color.BLACK
            } else if (lstar > 99) {
                return Color.WHITE
            }
            val y = (lstar + 16) / 116
            val yPow3 = if (lstar > 8) y * y * y else lstar / 903.2963f
            val fx: Float = y * y * y
            // X and Z use the same y as Y, so the color is a neutral gray; for L* 50, y = 0.5690
            // and its cube 0.1842 give X 17.51, Y 18.42 and Z 20.06 after scaling by the white
            // point.
            var x: Float = if (fx > 0.008856452f) fx else (y * 116 - 16) / 903.2963f
            val fz: Float = y * y * y
            var z: Float = if (fz > 0.008856452f) fz else (y * 116 - 16) / 903.2963f
            x *= u[0]
            val newY = yPow3 * u[1]
            z *= u[2]
            return ColorConverter.xyzToColor(x, newY, z)
        }

        // Relative luminance of L* = 50
        @JvmStatic
        fun n(): Float {
            // (66 / 116)^3 * 100 gives about 18.42, the Y that g computes for L* 50.
            return ((50.0f + 16.0) / 116.0).pow(3.0).toFloat() * 100.0f
        }

        @JvmStatic
        fun h(value: Int): Float {
            // Scales an 8-bit channel to 0..1 before undoing the sRGB transfer curve.
            val intensity = value / 255f
            var ret: Float
            // Below the 0.04045 break the curve is linear: value 10 gives 0.0392 / 12.92 =
            // 0.003035, or 0.3035 after scaling.
            if (intensity <= 0.04045f) {
                ret = intensity / 12.92f
            } else {
                ret = ((intensity + 0.055f) / (1 + 0.055f)).toDouble().pow(2.4f.toDouble()).toFloat()
            }
            // Scaled to 0..100; value 255 gives 1.0 from the power branch and so 100.
            ret *= 100f
            return ret
        }

        /**
         * Wraps the set in a filtered view; a set that is already filtered gets its predicate combined with the given one.
         */
        @JvmStatic
        fun t(delegate: Set<*>, filter: am1): io1<*> {
            // SortedSet inputs are wrapped in jo1 and all other sets in io1, so the sorted branch
            // is tested first.
            return if (delegate is SortedSet<*>) {
                @Suppress("UNCHECKED_CAST")
                val sortedDelegate = delegate as SortedSet<Any?>
                // If the input is already an io1, the new view is built over its h with cm1.d
                // applied to its t and filter, so repeated calls do not stack wrappers; the cast
                // of h to SortedSet throws if h is not sorted.
                if (sortedDelegate is io1<*>) {
                    // Combine the two filters
                    val filtered = sortedDelegate as io1<*>
                    val am = cm1.d(filtered.t, filter)
                    jo1(
                        filtered.h as SortedSet<*>,
                        am
                    )
                } else {
                    jo1(
                        Objects.requireNonNull(sortedDelegate),
                        filter
                    )
                }
            } else {
                if (delegate is io1<*>) {
                    val filtered = delegate as io1<*>
                    // Combine the two filters
                    val am = cm1.d(filtered.t, filter)
                    io1(filtered.h as Set<*>, am)
                } else {
                    io1(
                        Objects.requireNonNull(
                            delegate
                        ), filter
                    )
                }
            }
        }


        /**
         * Removes from `set` every element contained in `elementsToRemove`.
         */
        @JvmStatic
        fun v(set: MutableSet<Any?>, elementsToRemove: Collection<*>): Boolean {
            // A go1 argument is replaced by its zza() before any lookup.
            val untreeified: Collection<*> = if (elementsToRemove is go1<*>) {
                (elementsToRemove as go1<*>).zza()
            } else {
                elementsToRemove
            }
            val modified: Boolean
            // if size of collection to remove is greater that this collection, iterate over this collection instead
            if (untreeified is Set<*> && untreeified.size > set.size) {
                var any = false
                val each = set.iterator()
                while (each.hasNext()) {
                    if (untreeified.contains(each.next())) {
                        each.remove()
                        any = true
                    }
                }
                modified = any
            } else {
                var any = false
                for (element in untreeified) {
                    // Uses or rather than ||, so every element is removed even after one removal
                    // has already succeeded.
                    any = any or set.remove(element)
                }
                modified = any
            }
            return modified
        }

        @JvmStatic
        fun w(buffer: ByteBuffer): Long {
            // Reads four big-endian bytes as an unsigned value: FF FF FF FF reads as -1 and
            // becomes 4294967295.
            val temp = buffer.getInt().toLong()
            return if (temp < 0) {
                temp + 4294967296L
            } else {
                temp
            }
        }

        @JvmStatic
        fun x(buffer: ByteBuffer): Long {
            val highPiece = w(buffer)

            // The high word is read first, so the layout is big-endian across both halves.
            val highestInBool = highPiece shl 32

            // A high word of 2^31 or more sets the sign bit after the shift and cannot fit in a
            // signed Long, so it is rejected.
            if (highestInBool < 0) throw RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt")

            val lowerPiece = w(buffer)

            // A high word of 1 and a low word of 2 give 4294967298.
            return highestInBool + lowerPiece
        }

        @JvmStatic
        fun a(mContext: Context, mReferrerIntent: Intent): Boolean {
            val pm = mContext.packageManager
            val broadcastReceivers: List<ResolveInfo>? =
                pm.queryBroadcastReceivers(mReferrerIntent, 0)
            return broadcastReceivers != null && broadcastReceivers.size > 0
        }

        @JvmStatic
        fun f(
            lifecycleOwner: MainActivity, otherViewModel: OtherViewModel,
            billingManager: BillingManager
        ) {
            try {
                // Nothing happens until the install-data key has been stored.
                if (!MyApplication.getInstance2().userDataStore
                        .contains("key_is_install_data_send")
                ) {
                    return
                }
                //check for version upgraded or downgraded
                val pref: PreferenceStore? = MyApplication.getInstance2().userDataStore
                val lastDataUpdateTime = pref
                    ?.getLong(AppConstants.SYNC_TIMESTAMP)
                val currentServerTime = pref
                    ?.getLong(AppConstants.ACTUAL_SERVER_TIMESTAMP)
                var isVersionUpdated = false
                // The checks run in order and the first hit marks an update: a changed player id,
                // a saved version code other than 57, no recorded sync time, or a stale one.
                if (pref
                        ?.getString(AppConstants.OLD_PLAYER_ID) != (pref
                        ?.getString(AppConstants.ANDROID_ONESIGNAL_PLAYERID))
                ) {
                    isVersionUpdated = true
                } else if (pref
                        ?.getInt(AppConstants.SAVED_VERSION_CODE) != (57)) {
                    isVersionUpdated = true
                } else if (lastDataUpdateTime!! <= 0) {
                    isVersionUpdated = true
                } else if (currentServerTime!! - lastDataUpdateTime > 24 * 60 * 60 * 1000) {
                    isVersionUpdated = true
                }
                // With sync enabled, no update and billing connected, j runs only in the targeted
                // region; in every other case it runs whenever billing is connected.
                if ((MyApplication.getInstance2().isUserSyncEnabled
                            && !isVersionUpdated) && billingManager.isConnected
                ) {
                    val isTargetedRegion = AppUtils.isTargetedRegion(
                        MyApplication.getInstance2().applicationContext
                    )
                    if (isTargetedRegion) {
                        j(lifecycleOwner, otherViewModel, billingManager)
                    }
                } else {
                    if (billingManager.isConnected) {
                        j(lifecycleOwner, otherViewModel, billingManager)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun j(
            lifecycleOwner: MainActivity, otherViewModel: OtherViewModel,
            billingManager: BillingManager
        ) {
            // The ready flag is set before the region check and reset on the early return below.
            MyApplication.getInstance2().isReady = true
            // Storing 57 makes f's version-code check pass on later runs.
            MyApplication.getInstance2().userDataStore.putInt(57, AppConstants.SAVED_VERSION_CODE)


            val isTargetedRegion = AppUtils.isTargetedRegion(
                MyApplication.getInstance2().applicationContext
            )
            val size = AppUtils.getCacheSizeMb(
                MyApplication.getInstance2().applicationContext
            ).toString() + ""
            val oneSignalPlayerId: String = OneSignalUtils.getOneSignalPlayerId(
                MyApplication.getInstance2().applicationContext
            )

            // Nothing is sent while user sync is enabled outside the targeted region
            if (MyApplication.getInstance2().isUserSyncEnabled && !isTargetedRegion) {
                MyApplication.getInstance2().isReady = false
                return
            } else {
                // Storing the current player id makes f's player-id comparison equal next time; an
                // empty id is not stored.
                if (oneSignalPlayerId.isNotEmpty()) {
                    MyApplication.getInstance2().userDataStore.putString(AppConstants.OLD_PLAYER_ID, oneSignalPlayerId)
                }

                val jsonString = MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.USER_DETAILS_JSON)!!
                // Fields are merged into the previously stored JSON, so keys not written on this
                // run keep their old values.
                val existingJson: JSONObject = if (jsonString.isNotEmpty()) {
                    JSONObject(jsonString)
                } else {
                    JSONObject()
                }

                // Each field below is written twice, into the request headers and into the stored
                // JSON, and the two must be kept in step.
                val headers = RetrofitHelper().buildHeaders()

                //Country details in caps
                headers["country_code"] = MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.COUNTRY_CODE)!!
                    .uppercase(Locale.getDefault())
                existingJson.put(
                    "country_code", MyApplication.getInstance2().userDataStore
                        .getString(AppConstants.COUNTRY_CODE)!!
                        .uppercase(Locale.getDefault())
                )
                headers["country_name"] = MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.COUNTRY_NAME)!!
                existingJson.put(
                    "country_name", MyApplication.getInstance2().userDataStore
                        .getString(AppConstants.COUNTRY_NAME)!!
                )
                headers["state_code"] = MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.STATE_CODE)!!
                    .uppercase(Locale.getDefault())
                existingJson.put(
                    "state_code", MyApplication.getInstance2().userDataStore
                        .getString(AppConstants.STATE_CODE)!!
                        .uppercase(Locale.getDefault())
                )
                headers["state_name"] = MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.STATE_NAME)!!
                existingJson.put(
                    "state_name", MyApplication.getInstance2().userDataStore
                        .getString(AppConstants.STATE_NAME)!!
                )
                headers["city_name"] = MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.CITY_NAME)!!
                existingJson.put(
                    "city_name", MyApplication.getInstance2().userDataStore
                        .getString(AppConstants.CITY_NAME)!!
                )


                val appVersion = "1.1.1 (57)"
                headers["app_version"] = appVersion
                existingJson.put("app_version", appVersion)
                val osVersion: String = Build.VERSION.RELEASE
                headers["os_version"] = osVersion
                existingJson.put("os_version", osVersion)

                val brand: String = Build.BRAND
                headers["brand"] = brand
                existingJson.put("brand", brand)

                val manufacturer: String = Build.MANUFACTURER
                headers["manufacturer"] = manufacturer
                existingJson.put("manufacturer", manufacturer)

                val model: String = Build.MODEL
                headers["model"] = model
                existingJson.put("model", model)
                headers["data_size"] = size
                existingJson.put("data_size", size)

                headers["onesignal_player_id"] = OneSignalUtils.getOneSignalPlayerId(
                    MyApplication.getInstance2().applicationContext)
                existingJson.put("onesignal_player_id", OneSignalUtils.getOneSignalPlayerId(
                    MyApplication.getInstance2().applicationContext))

                headers["language_name"] = AppUtils.getSystemDisplayLanguage()
                existingJson.put("language_name", AppUtils.getSystemDisplayLanguage())

                headers["language_code"] = AppUtils.getSystemLanguage()
                existingJson.put("language_code", AppUtils.getSystemLanguage())

                headers["sdk_version"] = Build.VERSION.SDK_INT.toString() + ""
                existingJson.put("sdk_version", Build.VERSION.SDK_INT.toString() + "")

                headers["app_language_name"] = MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.APP_LANGUAGE_NAME)!!
                existingJson.put(
                    "app_language_name", MyApplication.getInstance2().userDataStore
                        .getString(AppConstants.APP_LANGUAGE_NAME)!!
                )

                headers["app_language_code"] = MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.DEFAULT_LANGUAGE_NAME)!!
                existingJson.put(
                    "app_language_code", MyApplication.getInstance2().userDataStore
                        .getString(AppConstants.DEFAULT_LANGUAGE_NAME)!!
                )

                // Screen and memory reads have their own try, so a failure drops only resolution,
                // ram and free_memory and the rest of the sync continues.
                try {
                    val width: Int
                    val height: Int
                    val windowManager = MyApplication.getInstance2().appContext!!
                        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val defaultDisplay = windowManager.defaultDisplay
                    val displayMetrics = DisplayMetrics()
                    defaultDisplay.getMetrics(displayMetrics)
                    width = displayMetrics.widthPixels
                    height = displayMetrics.heightPixels
                    val memInfo = ActivityManager.MemoryInfo()
                    val activityManager = MyApplication.getInstance2().appContext!!
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager.getMemoryInfo(memInfo)
                    // Dividing by 0x100000 gives MiB; rint rounds to the nearest whole number, so
                    // 3,221,225,472 bytes gives 3072.
                    val myFreeMem = memInfo.availMem.toDouble() / 0x100000L
                    val totalMem = memInfo.totalMem.toDouble() / 0x100000L
                    headers["resolution"] = "${width}*${height}"
                    existingJson.put("resolution", "${width}*${height}")
                    headers["ram"] = Math.rint(totalMem).toInt().toString() + ""
                    existingJson.put("ram", Math.rint(totalMem).toInt().toString() + "")
                    headers["free_memory"] = Math.rint(myFreeMem).toInt().toString() + ""
                    existingJson.put("free_memory", Math.rint(myFreeMem).toInt().toString() + "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val purchaseTransactionsSS = JSONObject()

                //In App Products
                val inAppproducts = ArrayList(billingManager.inAppProductMap.products.keys)

                //Subscription Products
                val subcriptionProducts = ArrayList(billingManager.subscriptionProductMap.products.keys)


                val array2 = JSONArray()
                val productIds2 = JSONArray()
                if (subcriptionProducts.size > 0) {
                    for (i in subcriptionProducts.indices) {
                        // The lifetime product is moved into the in-app list, and the second loop
                        // looks it up in the subscription map rather than through getPurchaseInfo.
                        if (subcriptionProducts[i] == "prod.lifetime") {
                            inAppproducts.add(subcriptionProducts[i])
                        } else {
                            val item =
                                BillingManager.findPurchaseInfo(subcriptionProducts[i] as String, billingManager.subscriptionProductMap)
                            if (item != null) {
                                item.details?.let {
                                    val subscriptionDetails = JSONObject()
                                    subscriptionDetails.put("product_id", it.productId)
                                    subscriptionDetails.put("order_id", it.orderId)
                                    subscriptionDetails.put("purchase_time", it.purchaseDate.time)
                                    subscriptionDetails.put("auto_renew", it.autoRenewing)
                                    array2.put(subscriptionDetails)
                                    productIds2.put(it.productId.toString())
                                }
                            }
                        }
                    }
                }
                val application = MyApplication.getInstance2()
                if (!application.isUserSyncEnabled) {
                    // Subscription entries are attached under "products" only when user sync is
                    // disabled.
                    purchaseTransactionsSS.put("products", array2)
                }


                val array3 = JSONArray()
                if (inAppproducts.size > 0) {
                    for (i in inAppproducts.indices) {
                        val subscriptionPurchase: PurchaseInfo?
                        if (inAppproducts[i] == "prod.lifetime") {
                            subscriptionPurchase = BillingManager.findPurchaseInfo(inAppproducts[i] as String, billingManager.subscriptionProductMap)
                        } else {
                            subscriptionPurchase = billingManager.getPurchaseInfo(inAppproducts[i] as String)
                        }

                        subscriptionPurchase?.details?.let {
                            val subscriptionDetails = JSONObject()
                            subscriptionDetails.put("product_id", it.productId)
                            subscriptionDetails.put("order_id", it.orderId)
                            subscriptionDetails.put("purchase_time", it.purchaseDate.time)
                            subscriptionDetails.put("auto_renew", it.autoRenewing)
                            array3.put(subscriptionDetails)
                        }
                    }
                }
                // In-app entries are attached under "subscriptions" whether or not sync is
                // enabled.
                purchaseTransactionsSS.put("subscriptions", array3)


                //Set if user is PRO or not
                var isSetupDone = ""
                if (MyApplication.getInstance2().isSetupDone) {
                    isSetupDone = "1"
                } else {
                    isSetupDone = "0"
                }
                // The pro flag goes only into the headers, never into the stored JSON.
                headers["pro"] = isSetupDone

                headers["purchase_data"] = purchaseTransactionsSS.toString()
                existingJson.put("purchase_data", purchaseTransactionsSS)

                //Download data
                if (!MyApplication.getInstance2().isUserSyncEnabled) {
                    val downloads = MyApplication.getInstance2().userDataStore.getDownloadIds()
                    val finaldownloads = JSONArray()
                    if (downloads.isNotEmpty()) {
                        val iterator = downloads.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            // Each stored download id is converted with toInt before being added.
                            finaldownloads.put(item.toInt())
                        }
                    }
                    headers["download_data"] = finaldownloads.toString()
                    existingJson.put("download_data", finaldownloads)
                }

                // The merged JSON is saved before the request is started.
                MyApplication.getInstance2().userDataStore.putString(AppConstants.USER_DETAILS_JSON, existingJson.toString())
                otherViewModel.syncAlUserDetails(headers)
                // Each call to j registers a new a_2 observer on live, bound to the activity's
                // lifecycle.
                otherViewModel.live.observe(lifecycleOwner,
                    a_2()
                )
            }

        }
    }
}
