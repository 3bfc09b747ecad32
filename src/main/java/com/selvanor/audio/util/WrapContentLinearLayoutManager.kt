/*
 * Wraps the normal linear layout pass in a catch for one exception type.
 */
package com.selvanor.audio.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager for lists whose data is changed and refreshed from several
 * places. A layout pass that finds the adapter out of step with what it last laid out throws
 * IndexOutOfBoundsException; that pass is skipped, and the next refresh lays the list out again.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Only IndexOutOfBoundsException is caught. Any other exception from the layout pass
            // still propagates.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
