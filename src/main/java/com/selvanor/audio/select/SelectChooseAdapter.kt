/*
 * Binds a nullable list of Video entries into rows that show each file's name, and passes
 * delete-button taps to one optional listener set through setOnDeleteClickListener. The adapter
 * never changes its list. The click lambda looks up mOnDeleteClickListener only when it fires, so
 * a listener set after binding still receives the taps.
 */
package com.selvanor.audio.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.FileUtils
import com.selvanor.audio.R
import com.selvanor.audio.bean.Video

/**
 * The chosen videos, by file name, each with a delete button. The Video twin of
 * MusicChooseAdapter; removing the row after a delete click is left to the caller.
 */
class SelectChooseAdapter(val mList: List<Video?>?) : RecyclerView.Adapter<SelectChooseAdapter.ViewHolder>() {
    /**
     * Null until setOnDeleteClickListener runs; the safe call in the click lambda drops taps made
     * before then.
     */
    private var mOnDeleteClickListener: OnDeleteClickListener? = null

    interface OnDeleteClickListener {
        fun onDeleteClick(v: View, position: Int)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        mOnDeleteClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_choose, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Records the bound position on the row; the delete lambda below uses its own captured
        // position, not this tag.
        holder.itemView.tag = position
        // Only the file name from the path is shown.
        holder.name.text = FileUtils.getFileName(mList!![position]!!.path)
        // Reports the position captured at bind time; the caller refreshes the list after a
        // removal, which binds the rows again.
        holder.delete.setOnClickListener {
            mOnDeleteClickListener?.onDeleteClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        // An absent list counts as empty, so a null mList shows no rows and onBindViewHolder is
        // not asked to read it.
        return mList?.size ?: 0
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_select_name)
        val delete: ImageView = view.findViewById(R.id.iv_select_delete)
    }
}
