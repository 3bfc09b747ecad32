/*
 * Bottom progress dialog tied to the dialog_clear layout: the owner shows it, then feeds progress
 * through setContent. init() looks up the seek bar and applies canceledOutside, and onResume stops
 * the back key from dismissing it.
 */
package com.selvanor.audio.dialog

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import com.selvanor.audio.R
import com.selvanor.audio.base.BaseDialog

class ClearDialog: BaseDialog(), View.OnClickListener {

    interface OnPromptListener {
        fun onPrompt(isPositive: Boolean)
    }

    private var gravity: Int = Gravity.BOTTOM
    /**
     * Defaults to true; initData copies it into the dialog once, so later calls to
     * setCanceledOutside do not change a dialog already set up.
     */
    private var canceledOutside: Boolean = true

    var seekBar: SeekBar? = null

    private var mOnPromptListener: OnPromptListener? = null

    override fun init() {
        initView()
        initData()
    }

    private fun initView() {
        seekBar = findViewById(R.id.sb_clear_progress)
        gravity = Gravity.BOTTOM
    }

    private fun initData() {
        setCanceledOnTouchOutside(canceledOutside)
    }

    override fun onClick(view: View) {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_clear
    }

    fun setOnPromptListener(onPromptListener: OnPromptListener?) {
        // Stores the listener for the owner; passing null clears it.
        mOnPromptListener = onPromptListener
    }

    fun setCanceledOutside(canceledOutside: Boolean) {
        this.canceledOutside = canceledOutside
    }

    fun setContent(progress: Int){
        // Skips silently while seekBar is still null, that is, before init() has bound it.
        if(seekBar!=null){
            seekBar!!.progress = progress
        }
    }

    fun setContentGravity(gravity: Int){
        this.gravity = gravity
    }

    override fun onResume() {
        super.onResume()
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // Swallow the back key so the dialog cannot be dismissed while in progress
        requireView().setOnKeyListener() { _, keyCode, keyEvent ->
            return@setOnKeyListener(keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
        }
    }
}
