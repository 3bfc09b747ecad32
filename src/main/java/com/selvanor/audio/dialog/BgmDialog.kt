/*
 * Non-cancelable bottom progress dialog for background-music work: the owner creates it with a
 * total, then pushes the current count and seek-bar position while the work runs. init() binds the
 * views and shows the total, so the setters only change the screen after it has run; before that
 * they find null views and do nothing. onResume blocks the back key.
 */
package com.selvanor.audio.dialog

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.selvanor.audio.R
import com.selvanor.audio.base.BaseDialog

class BgmDialog: BaseDialog(), View.OnClickListener {

    interface OnCloseListener {
        fun onCloseClick(v: View)/*点击了取消*/
    }

    companion object {
        fun newInstance(size: Int): BgmDialog {
            val dialog = BgmDialog()
            dialog.size = size
            return dialog
        }
    }

    /**
     * Plain field, not kept in arguments; newInstance fills it before init, so newInstance(8)
     * shows "8" in the total view.
     */
    var size: Int = 0
    private var gravity: Int = Gravity.BOTTOM
    private var canceledOutside: Boolean = false

    var close: ImageView? = null
    var now: TextView? = null
    var all: TextView? = null
    var seekBar: SeekBar? = null

    private var mOnCloseListener: OnCloseListener? = null

    override fun init() {
        initView()
        initData()
    }

    private fun initView() {
        now = findViewById(R.id.tv_bgm_now)
        all = findViewById(R.id.tv_bgm_all)
        seekBar = findViewById(R.id.sb_bgm_progress)
        gravity = Gravity.BOTTOM
        if(all!=null){
            all!!.text = size.toString()
        }
    }

    private fun initData() {
        setCanceledOnTouchOutside(canceledOutside)
    }

    override fun onClick(view: View) {

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_video_bgm
    }

    fun setOnCloseListener(listen: OnCloseListener) {
        this.mOnCloseListener = listen
    }

    fun setNow(count: Int){
        if(now!=null){
            now!!.text = count.toString()
        }
    }

    fun setAll(count: Int){
        if(all!=null){
            all!!.text = count.toString()
        }
    }

    /**
     * SeekBar clamps the value to its own range, so an out-of-range progress shows at the nearest
     * end.
     */
    fun setContent(progress: Int){
        if(seekBar!=null){
            seekBar!!.progress = progress
        }
    }

    fun setContentGravity(gravity: Int){
        this.gravity = gravity
    }

    override fun onResume() {
        super.onResume()
        // Focusable in touch mode and focused so the root view receives key events for the
        // listener below.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // Swallow the back key so the dialog cannot be dismissed while in progress
        requireView().setOnKeyListener() { _, keyCode, keyEvent ->
            return@setOnKeyListener(keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
        }
    }
}
