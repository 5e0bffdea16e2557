/*
 * Small shared helpers: time units in milliseconds, a clipboard copy for MyTextView, short and
 * long toasts, and HTML rendering into a TextView.
 */
package com.example.mediaplayer.Tools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.Html
import android.widget.TextView
import android.widget.Toast
import com.example.mediaplayer.CustomViews.MyTextView
import java.util.Date

/**
 * Each value is built from the one before it, so hoursInMilli is 3,600,000 and daysInMilli is
 * 86,400,000.
 */
var secondsInMilli: Long = 1000
var minutesInMilli = secondsInMilli * 60
var hoursInMilli = minutesInMilli * 60
var daysInMilli = hoursInMilli * 24

fun MyTextView.copy() {
    val clipboard =
        this.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val clip = ClipData.newPlainText("User Key", this.text)
    clipboard!!.setPrimaryClip(clip)
}

// Returns the difference between the two timestamps in whole hours.
fun Date.different(date1: Long, date2: Long): Int {
    val different = date2 - date1
    // Integer division truncates, so two times 5,400,000 ms apart give 1. If date2 is earlier than
    // date1, the count is negative.
    return (different / hoursInMilli).toInt()
}

fun Context.shortToast(string: String) {
    Toast.makeText(applicationContext, string, Toast.LENGTH_SHORT).show()
}

fun TextView.setHtmlText(string: String) {
    // From API 24 the overload that takes a mode flag is used. Older releases use the
    // single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        this.text = Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
    else
        this.text = Html.fromHtml(string);
}

fun Context.longToast(string: String) {
    Toast.makeText(applicationContext, string, Toast.LENGTH_LONG).show()
}
