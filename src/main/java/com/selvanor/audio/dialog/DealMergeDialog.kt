/*
 * Non-cancelable bottom dialog reporting merge progress with a title, a current count, a total and
 * a seek bar. The total is kept in the arguments bundle and written to the total view by init(),
 * after which the owner updates the count, title and progress through the setters. Each setter
 * checks its view for null, so calls made before init() binds the views are ignored. onResume
 * blocks the back key so back cannot close the dialog.
 */
package com.selvanor.audio.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.selvanor.audio.R
import com.selvanor.audio.base.BaseDialog

class DealMergeDialog: BaseDialog(), View.OnClickListener {

    interface OnCloseListener {
        fun onCloseClick(v: View)/*点击了取消*/
    }

    companion object {
        /**
         * The total travels in the arguments bundle, so a dialog the system recreates keeps it.
         */
        fun newInstance(size: Int): DealMergeDialog {
            val dialog = DealMergeDialog()
            val bundle = Bundle()
            bundle.putInt("size", size)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Read from arguments on every access; requireArguments throws if the dialog was built without
     * newInstance, and a missing key would give 0.
     */
    val size: Int get() = requireArguments().getInt("size")
    private var gravity: Int = Gravity.BOTTOM
    private var canceledOutside: Boolean = false

    var close: ImageView? = null
    var now: TextView? = null
    var all: TextView? = null
    var seekBar: SeekBar? = null
    var title: TextView? = null

    private var mOnCloseListener: OnCloseListener? = null

    override fun init() {
        initView()
        initData()
    }

    private fun initView() {
        now = findViewById(R.id.tv_merge_deal_now)
        all = findViewById(R.id.tv_merge_deal_all)
        seekBar = findViewById(R.id.sb_merge_deal_progress)
        title = findViewById(R.id.tv_merge_deal_title)
        gravity = Gravity.BOTTOM
        // With newInstance(12), size reads 12 from the bundle and the total view shows "12" until
        // setAll replaces it.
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
        return R.layout.layout_merge_deal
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

    fun setTitle(string: String){
        // The title view is null until init(), so titles set earlier are dropped rather than
        // stored.
        if(title!=null){
            title!!.text = string
        }
    }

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
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // Swallow the back key so the dialog cannot be dismissed while in progress
        requireView().setOnKeyListener() { _, keyCode, keyEvent ->
            return@setOnKeyListener(keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
        }
    }
}
