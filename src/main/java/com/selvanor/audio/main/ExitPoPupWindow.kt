/*
 * Builds the popup once in init from popup_exit, full width and as tall as its content, and wires
 * both buttons there. show then places it on the parent's window at the given gravity.
 */
package com.selvanor.audio.main

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.selvanor.audio.R

/**
 * Exit confirmation of the main screen, shown on back. "退出" closes every open screen of the app,
 * "取消" or a touch outside only closes the popup.
 */
class ExitPoPupWindow(private val mActivity: Activity) : PopupWindow(mActivity) {

    init {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.popup_exit, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a back press or an outside touch dismiss it. The
        // transparent background stays because on older releases PopupWindow handles outside
        // touches only when a background is set.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.findViewById<TextView>(R.id.tv_exit_popup_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_exit_popup_sure).setOnClickListener {
            dismiss()
            // The splash or a second main screen may still be on the stack, so all are finished.
            ActivityUtils.finishAllActivities()
        }
    }

    fun show(parent: View, gravity: Int) {
        // Offsets are zero, so Gravity.BOTTOM puts the popup flush with the window's bottom edge.
        showAtLocation(parent, gravity, 0, 0)
    }
}
