/*
 * Shows a progress dialog for a counted run of steps: a label, a current count, a total count and
 * a SeekBar. newInstance stores the total in the arguments, initView binds the views and writes
 * that total into all, and callers then push updates through setOperation, setNow, setAll and
 * setContent. Every setter uses a safe call, so updates sent before init are dropped.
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

class MixFrontDialog : BaseDialog(), View.OnClickListener {

    // Kept in the arguments bundle, so a dialog the system recreates keeps it.
    val size: Int get() = requireArguments().getInt("size")

    private var mOnCloseListener: OnCloseListener? = null

    private var gravity: Int = Gravity.BOTTOM

    /**
     * Has no setter, so initData always passes false on.
     */
    private var canceledOutside = false

    var seekBar: SeekBar? = null
    var operation: TextView? = null
    var close: ImageView? = null
    var now: TextView? = null
    var all: TextView? = null

    fun setContentGravity(gravity: Int) {
        this.gravity = gravity
    }

    override fun getLayoutId(): Int {

        return R.layout.dialog_mix_front
    }


    override fun init() {
        initView()
        initData()
    }


    private fun initView() {
        operation=findViewById<TextView>(R.id.tv_mix_front_operation)
        now=findViewById<TextView>(R.id.tv_mix_front_now)
        all=findViewById<TextView>(R.id.tv_mix_front_all)
        seekBar =findViewById<SeekBar>(R.id.sb_mix_front_progress)
        gravity = Gravity.BOTTOM
        // For example, newInstance(5) makes this show "5" until a later setAll replaces it;
        // requireArguments throws if the dialog was built without arguments.
        all?.text=size.toString()
    }

    private fun initData() {
        setCanceledOnTouchOutside(canceledOutside)
    }


    fun setOnCloseListener(listen: OnCloseListener) {
        mOnCloseListener = listen
    }

    fun setOperation(text:String){
        operation?.text=text
    }

    fun setNow(count: Int){
        // Writes the count as plain decimal text, so 3 shows as "3".
        now?.text=count.toString()
    }

    fun setAll(count: Int){
        all?.text=count.toString()
    }


    fun setContent(progress:Int){
        seekBar?.progress=progress
    }

    override fun onClick(v: View) {
    }


    override fun onResume() {
        super.onResume()
        requireView().isFocusableInTouchMode = true
        // Focus lets the view's key listener catch the back key; this runs again on every resume,
        // and requireView throws if no view exists.
        requireView().requestFocus()
        // Swallow the back key so it does not close the dialog
        requireView().setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
        })
    }


    interface OnCloseListener {
        fun onCloseClick(v: View)
    }

    companion object {
        /**
         * Use this instead of the constructor so the total sits in the arguments that the size
         * getter reads.
         */
        fun newInstance(size:Int): MixFrontDialog {
            val dialog = MixFrontDialog()
            val args = Bundle()
            args.putInt("size", size)
            dialog.arguments = args
            return dialog
        }
    }
}
