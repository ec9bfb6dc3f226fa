/*
 * Shared test helpers: clearing the SDK's process-wide component, building synthetic bitmaps,
 * encoding JPEG bytes and doing a parcel round trip.
 */
package io.gallero.sdk

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import java.io.ByteArrayOutputStream

/**
 * GalleroSDK keeps its component for the process; each Robolectric test has an application of its
 * own, so a test drops the component an earlier test built.
 */
fun resetGalleroSdk() {
    // Reads the static sdkComponent field by reflection and sets it with a null receiver, since
    // the field is static; writing null makes the next GalleroSDK build a new component.
    GalleroSDK::class.java.getDeclaredField("sdkComponent").apply { isAccessible = true }.set(null, null)
}

/** A light sheet (corners at 20%..80% across, 15%..85% down) on a dark table. */
fun sheetOnTable(width: Int = 400, height: Int = 300): Bitmap {
    val pixels = IntArray(width * height) { i ->
        val x = i % width; val y = i / width
        // For 400x300, the sheet spans x 80..319 and y 45..254, which is 240 by 210 pixels.
        if (x in width / 5 until width * 4 / 5 && y in height * 3 / 20 until height * 17 / 20) 0xFFF0F0EC.toInt() else 0xFF302820.toInt()
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}

fun blank(width: Int = 400, height: Int = 300): Bitmap =
    Bitmap.createBitmap(IntArray(width * height) { 0xFF808080.toInt() }, width, height, Bitmap.Config.ARGB_8888)

/**
 * Encodes the bitmap into memory at JPEG quality 95.
 */
fun Bitmap.jpeg(): ByteArray = ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()

/** The object as another screen gets it: written to a parcel and read back. */
fun <T : Parcelable> T.parcelled(): T = Parcel.obtain().let { parcel ->
    parcel.writeParcelable(this, 0)
    // Rewinds the parcel before reading. The SDK's class loader is passed so the parcelable class
    // can be found, and the parcel is recycled after the read.
    parcel.setDataPosition(0)
    parcel.readParcelable<T>(GalleroSDK::class.java.classLoader)!!.also { parcel.recycle() }
}
