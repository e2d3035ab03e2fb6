/*
 * Stateless Android helpers used across the app: window flags for fullscreen and keeping the
 * screen on, a network check, a popup built on a RecyclerView and sized to fit it, random values,
 * a paired Firebase points write, number and flag formatting, admin checks with their badge
 * display, toasts and clipboard copy. The object has no fields, so no state is carried between
 * calls. The popup builder measures its list through the private width helper before returning the
 * window, so the width fits the rows the adapter held at build time.
 */
package com.mellaria.tictactoe.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DatabaseReference
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.admin.AdminType
import com.mellaria.tictactoe.custom.LinearLayoutManagerCustom
import com.mellaria.tictactoe.model.PopupItem
import com.mellaria.tictactoe.popup.PopupAdapter

import java.text.DecimalFormat

import kotlin.random.Random

object Utils {

    fun keepScreenOn(window: Window)=window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    fun hideSystemUI(window: Window?) {
        // Sticky immersive mode: the bars reappear on a swipe and hide again by themselves, and
        // the layout flags keep content laid out as if the bars were absent so it does not jump. A
        // null window changes nothing.
        window?.decorView?.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun showSystemUI(window: Window?) {
        // Writing only LAYOUT_STABLE clears every hide and fullscreen flag that hideSystemUI set.
        window?.decorView?.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun isOnline(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // False when there is no active network, or when one exists but is not connected.
        return networkInfo != null && networkInfo.isConnected
    }


    fun getPopupWindow(
        context: Context,
        popupList: MutableList<PopupItem> = mutableListOf(),
        cellLayoutRes: Int = R.layout.popup_window,
        setOnItemClickListener: (PopupItem) -> Unit
    ): PopupWindow {
        val adapter = PopupAdapter(popupList) {
            setOnItemClickListener(it)
        }

        // The root view of cellLayoutRes must be a RecyclerView, or this cast throws before the
        // try is reached.
        val view =
            LayoutInflater.from(context).inflate(cellLayoutRes, null, false) as RecyclerView
        try {
            view.setHasFixedSize(true)
            view.layoutManager = LinearLayoutManagerCustom(context)
            view.adapter = adapter
        } catch (e: Throwable) {
            Log.e("Utils", "showRooms: $e")
        }
        return PopupWindow(context, null, R.attr.listPopupWindowStyle).apply {
            contentView = view
            // Measured now, before showing, so the width follows the rows the adapter already
            // holds.
            width = measurePopupWidth(view)
            isOutsideTouchable = true
        }
    }


    private fun measurePopupWidth(recyclerView: RecyclerView): Int {
        // Unspecified specs let the list take its natural size. The result is then raised to at
        // least 100.toPx if it comes out narrower.
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        val minWidthPx = 100.toPx
        return if (recyclerView.measuredWidth > minWidthPx) recyclerView.measuredWidth else minWidthPx
    }

    fun measurePopupHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        return view.measuredHeight
    }


    fun isBot(id: String): Boolean {
        return id.startsWith("bot")
    }

    fun getRandomTime(start: Long, end: Long): Long {
        // Both ends are inclusive. If start is greater than end, the range is empty and random()
        // throws NoSuchElementException.
        return (start..end).random()
    }

    fun getRandomBoolean(): Boolean {
        return Random.nextBoolean()
    }

    fun getRandomInteger(start: Int, end: Int): Int {
        // Same inclusive range rule as getRandomTime, so start greater than end throws.
        return (start..end).random()
    }


    fun sendPointsToTwoPlacesTogether(
        database: DatabaseReference,
        key: String,
        points: Int,
        listener: ((Boolean) -> Unit)? = null
    ) {

        // Both paths go in one updateChildren call, so the rating and users entries are written
        // together or not at all.
        val childUpdates = HashMap<String, Any>()
        childUpdates["/rating/$key/points"] = points
        childUpdates["/users/$key/points"] = points

        database.updateChildren(childUpdates)
            .addOnSuccessListener {
                // The listener is optional, and without it the outcome is not reported.
                listener?.invoke(true)

            }
            .addOnFailureListener {
                listener?.invoke(false)

            }

    }


    /**
     * For example, 1234567 becomes 1,234,567, with the separator taken from the default locale.
     */
    fun getDecimalFormat(count: Int) = DecimalFormat("#,###").format(count)

    /***
     * Converts country code like "US" to a flag emoji
     */
    fun toFlagEmoji(countryCode: String): String {
        // Any length other than two is returned as is, for example "USA".
        if (countryCode.length != 2) return countryCode
        val countryCodeCaps = countryCode.uppercase()
        // Offsets each letter from 'A' onto the regional indicator symbols. For 'U' (0x55) this
        // gives 0x1F1E6 + 20 = 0x1F1FA, so "us" is uppercased first and still yields the flag
        // pair.
        val firstLetter = Character.codePointAt(countryCodeCaps, 0) - 0x41 + 0x1F1E6
        val secondLetter = Character.codePointAt(countryCodeCaps, 1) - 0x41 + 0x1F1E6
        // Input with non-letters, such as "1A", is returned unchanged, and the code points
        // computed above go unused.
        return if (!countryCodeCaps[0].isLetter() || !countryCodeCaps[1].isLetter())
            countryCode
        else
            String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
    }

    fun isAdmin(idPlayer: String):Boolean{
        // The list is rebuilt from AdminType on every call, and the match is exact and
        // case-sensitive.
        val adminsIdList=AdminType.values().map { it.id }
        return adminsIdList.contains(idPlayer)
    }

    /**
     * JvmName keeps this extension from clashing with isAdmin(String), since both would have the
     * same JVM signature.
     */
    @JvmName("isAdminId")
    fun String.isAdmin(): Boolean = isAdmin(this)

    fun updateCompanyLogoAtAdmin(emoji: TextView, ivCompanyLogoMini: View, id: String, countryCode: String){
        // Admins get the logo instead of a flag. Below API 26, the default country code hides both
        // views; otherwise the flag is shown and the logo hidden.
        if (isAdmin(id)){
            emoji.isGone = true
            ivCompanyLogoMini.isVisible=true
        }
        else if(Build.VERSION.SDK_INT < 26 && countryCode==Constants.COUNTRY_CODE_DEFAULT_VALUE){
            emoji.isGone=true
            ivCompanyLogoMini.isGone=true
        }
        else{
            emoji.apply {
                isVisible = true
                text = toFlagEmoji(countryCode)
            }
            ivCompanyLogoMini.isGone=true
        }
    }

    /**
     * Renamed for the same JVM signature clash that isAdminId avoids.
     */
    @JvmName("updateCompanyLogoAtAdminOf")
    fun TextView.updateCompanyLogoAtAdmin(ivCompanyLogoMini: View, playerId: String, countryCode: String) =
        updateCompanyLogoAtAdmin(this, ivCompanyLogoMini, playerId, countryCode)

    fun showToast(context: Context?, @StringRes resId: Int) {
        // A null context shows nothing.
        context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
    }

    fun copyToClipBoard(context: Context, message: String){
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Every clip carries the fixed label "label", and only message is copied.
        val clip: ClipData = ClipData.newPlainText("label", message)
        clipboard.setPrimaryClip(clip)
    }

}
