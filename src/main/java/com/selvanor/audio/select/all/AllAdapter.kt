/*
 * Lists the entry names held in mList, one TextView row each, and turns a tap on any row into
 * onItemClick with that row's position. The adapter itself is the click listener of every row:
 * onBindViewHolder stores the position in the view's tag and onClick reads it back.
 */
package com.selvanor.audio.select.all

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.R

/**
 * The entries of the folder the all-files tab shows, by name. The list is held by reference: the
 * fragment refills it in place and calls notifyDataSetChanged.
 */
class AllAdapter(private val mList: List<String>) : RecyclerView.Adapter<AllAdapter.ViewHolder>(), View.OnClickListener {
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // The tag is the Int written by onBindViewHolder; with no listener set, the tap is
            // dropped.
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all, parent, false)
        // One listener, the adapter, serves every row, and rows are told apart by their tag rather
        // than by a captured position.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.name.text = mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_all_name)
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }
}
