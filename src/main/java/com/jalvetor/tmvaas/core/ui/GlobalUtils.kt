/*
 * Small shared UI helpers with no shared state. They cover view visibility shortcuts, debounced
 * click listeners, showing and hiding the keyboard, dp and pixel conversions, a wrapper that draws
 * a drawable rotated, and permission and manufacturer checks. The only state is inside each click
 * listener, which remembers its own last accepted click.
 */
package com.jalvetor.tmvaas.core.ui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import java.util.Locale

import kotlin.math.pow

val DEFAULT_CHANNEL_ID = "default"

/**
 * Builds a single-bit mask with a floating-point power, so position 3 gives 2^3 = 8.
 */
fun setBit(bitPosition: Int): Long {
    return 2.0.pow(bitPosition).toLong()
}

fun View.hide() {
    this.visibility = View.INVISIBLE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

fun View.isGone(): Boolean {
    return this.visibility == View.GONE
}

fun TextView.text(value: String?) {
    setText(value)
}

fun List<TextView>.text(value: String?) {
    this.forEach { it.text = value }
}

/**
 * Every view in the list shares one listener, so a click on any of them blocks all of them for
 * debounceTime milliseconds. The time is stamped after action returns, so the window starts when
 * the action finishes.
 */
inline fun List<View>.click(debounceTime: Long = 300L, crossinline action: (View) -> Unit) {
    val listener = object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            // lastClickTime starts at 0 and elapsedRealtime counts from boot, so the first click
            // passes.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
            action(v)
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
    this.forEach { it.setOnClickListener(listener) }
}

/**
 * Each call creates its own listener, so the debounce window belongs to one view and defaults to
 * 500 ms.
 */
inline fun View.click(debounceTime: Long = 500L, crossinline action: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
            action(v)
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

fun hideKeyboard(context: Context, view: View) {
    val imm = context
        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * The result is truncated, so 10 dp at density 2.75 gives 27.5 and returns 27.
 */
fun dpToPx(context: Context, dp: Int): Int {
    val density = context.resources.displayMetrics.density
    return (dp * density).toInt()
}

fun showKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * The integer division runs first, so 144 gives 2 * 200 = 400, while 100 gives 1 * 200 = 200.
 */
fun convertDPItoPixel(pixelValue: Int): Int {
    return ((pixelValue / 72) * 200)
}

fun convertDPItoPixelLow(pixelValue: Int): Int {
    return ((pixelValue / 72) * 140)
}

fun getRotatedDrawable(
    drawable: Drawable?,
    angle: Float,
): Drawable {
    val drawables = arrayOfNulls<Drawable>(1)
    drawables[0] = drawable
    return object : LayerDrawable(drawables) {
        override fun draw(canvas: Canvas) {
            // Saving before the rotation and restoring after super.draw keeps the rotation off
            // anything drawn next on this canvas.
            canvas.save()
            // Rotate around the centre of the wrapped drawable, only when its bounds are known
            drawable?.bounds?.let {
                canvas.rotate(angle, (it.width() / 2).toFloat(), (drawable.bounds.height() / 2).toFloat())
            }
            super.draw(canvas)
            canvas.restore()
        }
    }
}

fun getDrawable(
    res: Resources,
    drawableId: Int,
): Drawable? {
    return ResourcesCompat.getDrawable(res, drawableId, null)
}

fun checkPermission(activity: Activity, permission: String): Boolean {
    return (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
}

fun checkDeviceManufacturer(checkForManufacturer: String): Boolean {
    // The test is whether the argument contains the lowercased manufacturer, so "xiaomi,oppo"
    // matches "oppo". Matching is case-sensitive, so the argument must be lowercase.
    return checkForManufacturer.contains(Build.MANUFACTURER.lowercase(Locale.getDefault()))
}
