/*
 * Subclasses return a layout id and override only the hooks they need, since each hook defaults to
 * an empty body.
 */
package com.selvanor.audio.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen. onCreate sets the layout from getLayoutView() and then runs the hooks in
 * a fixed order: initView, initLoadData, initPresent, initEvent. Later hooks may rely on what
 * earlier ones set up, e.g. initEvent registers listeners on adapters built in initView.
 */
abstract class MainBaseViewActivity : AppCompatActivity() {

    abstract fun getLayoutView(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initView, so every hook can look up views from the
        // layout.
        setContentView(getLayoutView())
        initView()
        initLoadData()
        initPresent()
        initEvent()
    }

    open fun initView() {
    }

    open fun initLoadData() {
    }

    open fun initPresent() {
    }

    open fun initEvent() {
    }

    /**
     * Shows a view that the layout may start hidden.
     */
    fun visible(view: View) {
        // Only makes the view visible; hiding it again is up to the caller.
        view.visibility = View.VISIBLE
    }
}
