/*
 * Shows a progress dialog with a title, a detail line and a numeric progress value mirrored into a
 * ProgressBar and a text view. newInstance puts title and detail into the arguments, and init
 * binds the views and then fills them, so initView must run before initData or the tvContent!!
 * access throws. setContent is then called repeatedly with new progress values.
 */
package com.selvanor.audio.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.selvanor.audio.R
import com.selvanor.audio.base.BaseDialog

class OperationDialog : BaseDialog(), View.OnClickListener {

    // Kept in the arguments bundle, so a dialog the system recreates keeps them.
    val title: String get() = requireArguments().getString("title")!!
    /**
     * Both getters throw if their key is missing, so the dialog has to be created through
     * newInstance.
     */
    val detail: String get() = requireArguments().getString("detail")!!

    private var mOnPromptListener: OnPromptListener? = null

    private var gravity: Int = Gravity.BOTTOM

    private var canceledOutside = true

    var tvContent: TextView? = null
    var mProgressBar: ProgressBar? = null
    var tvTitle: TextView? = null

    fun setContentGravity(gravity: Int) {
        this.gravity = gravity
    }

    override fun getLayoutId(): Int {

        return R.layout.dialog_operation
    }


    override fun init() {
        initView()
        initData()
    }


    private fun initView() {
        tvContent = findViewById<TextView>(R.id.tv_operation_content)
        mProgressBar = findViewById<ProgressBar>(R.id.progress_operation_bar)
        tvTitle = findViewById<TextView>(R.id.tv_operation_title)
    }

    private fun initData() {
        arguments
        // initView does not reset gravity here, so a setContentGravity call made before init
        // reaches tvContent.
        tvContent!!.gravity = gravity
        setCanceledOnTouchOutside(canceledOutside)
        tvTitle?.text=title
        // Looks the view up through the fragment's own view and throws if it is absent; with
        // detail "mixing" the line reads 正在mixing，请稍后......
        view?.findViewById<TextView>(R.id.tv_operation_detail)!!.text="正在"+detail+"，请稍后......"
    }


    fun setOnPromptListener(onPromptListener: OnPromptListener?) {
        mOnPromptListener = onPromptListener
    }

    fun setCanceledOutside(canceledOutside: Boolean) {
        this.canceledOutside = canceledOutside
    }


    fun setContent(progress: Int) {
        if (tvContent != null)
            // For progress 42, the text shows "42" and the bar moves to 42; each update is skipped
            // while its view is still unbound.
            tvContent!!.text = String.format("%s", progress)
        if (mProgressBar != null)
            mProgressBar!!.progress = progress
    }

    override fun onClick(v: View) {
    }


    override fun onResume() {
        super.onResume()
        requireView().isFocusableInTouchMode = true
        // Focus is needed for the key listener to get events; the listener consumes only the back
        // key's ACTION_DOWN.
        requireView().requestFocus()
        // Swallow the back key so it does not close the dialog
        requireView().setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
        })
    }


    interface OnPromptListener {
        fun onPrompt(isPositive: Boolean)
    }

    companion object {
        fun newInstance(title: String,detail: String): OperationDialog {
            val dialog = OperationDialog()
            val args = Bundle()
            args.putString("title", title)
            args.putString("detail", detail)
            dialog.arguments = args
            return dialog
        }
    }
}
