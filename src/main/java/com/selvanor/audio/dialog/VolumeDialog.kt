/*
 * Shows the volume level on the SeekBar of dialog_volume, which the caller updates with
 * setContent. init runs initView and then initData, so the bar is found before the cancel-outside
 * choice is passed to the dialog.
 */
package com.selvanor.audio.dialog

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import com.selvanor.audio.R
import com.selvanor.audio.base.BaseDialog

class VolumeDialog : BaseDialog(), View.OnClickListener {


    private var mOnPromptListener: OnPromptListener? = null

    private var gravity: Int = Gravity.BOTTOM

    /**
     * Used once, when initData runs. Set it before showing the dialog; changing it afterwards has
     * no effect on the dialog.
     */
    private var canceledOutside = true

    var seekBar: SeekBar? = null

    fun setContentGravity(gravity: Int) {
        this.gravity = gravity
    }

    override fun getLayoutId(): Int {

        return R.layout.dialog_volume
    }


    override fun init() {
        initView()
        initData()
    }


    private fun initView() {
        seekBar = findViewById<SeekBar>(R.id.sb_volume_progress)
        gravity = Gravity.BOTTOM
    }

    private fun initData() {
        arguments
        setCanceledOnTouchOutside(canceledOutside)
    }


    fun setOnPromptListener(onPromptListener: OnPromptListener?) {
        mOnPromptListener = onPromptListener
    }

    fun setCanceledOutside(canceledOutside: Boolean) {
        this.canceledOutside = canceledOutside
    }


    fun setContent(progress:Int){
        // A value sent before the view exists finds seekBar null and is dropped, e.g.
        // setContent(80) before show is not kept.
        seekBar?.progress=progress
    }

    override fun onClick(v: View) {
    }


    override fun onResume() {
        super.onResume()
        // The view has to hold focus for its key listener to fire, so focus is requested each time
        // the dialog resumes. Only the back key's ACTION_DOWN is consumed.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // Swallow the back key so it does not close the dialog
        requireView().setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
        })
    }

    interface OnPromptListener {
        fun onPrompt(isPositive: Boolean)
    }
}
