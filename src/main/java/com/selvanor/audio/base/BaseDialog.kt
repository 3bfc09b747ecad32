/*
 * Subclasses supply getLayoutId and init. The base adds a typed findViewById over the fragment's
 * own view and a setter that forwards cancel-on-outside-touch to the dialog.
 */
package com.selvanor.audio.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the progress and prompt dialogs. The layout from getLayoutId() is inflated in
 * onCreateView, and init() runs once the view exists, so subclasses can look up their views and
 * use the fragment's view there.
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Looks the id up in the dialog's view; the result is null when the view has no such id.
     */
    fun <T : View?> findViewById(id: Int): T {
        // requireView throws IllegalStateException before the view exists or after it is
        // destroyed, so call this from init onward.
        return requireView().findViewById<T>(id)
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        // When no dialog exists, the setting is silently dropped.
        dialog?.setCanceledOnTouchOutside(cancel)
    }
}
