/*
 * Lists Music items in a RecyclerView, showing the file name from each item's path with a delete
 * icon on every row. Taps and long presses on a row are sent to the adapter, which reads the row
 * position from the view tag written during binding and forwards it to the caller's listener. A
 * tap on the delete icon passes the position captured when the row was bound. Callbacks only fire
 * once their setters have been called. The list is read-only here, so removing an item is up to
 * the delete listener's owner.
 */
package com.selvanor.audio.select

import android.content.ContentResolver
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.FileUtils
import com.selvanor.audio.R
import com.selvanor.audio.bean.Music

class MusicChooseAdapter(val mList: List<Music>) : RecyclerView.Adapter<MusicChooseAdapter.ViewHolder>(), View.OnClickListener, View.OnLongClickListener {
    private lateinit var mContext: Context
    private lateinit var mContentResolver: ContentResolver
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemLongClickListener: OnItemLongClickListener? = null
    private var mOnDeleteClickListener: OnDeleteClickListener? = null

    /**
     * 创建一个回调接口
     */
    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View?, position: Int)
    }

    interface OnDeleteClickListener{
        fun onDeleteClick(v: View?, position: Int)
    }

    /**
     * Always returns true, so a long press is consumed and no ordinary click follows, even with no
     * listener set.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v != null)
            mOnItemLongClickListener?.onItemLongClick(v, v.tag as Int)
        return true
    }

    /**
     * 在activity中，调用setOnItemClickListener来初始化接口
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        mOnItemLongClickListener = listener
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        mOnDeleteClickListener = listener
    }

    /**
     * 单击事件，直接将点击事件交给调用者处理
     */
    override fun onClick(v: View?) {
        if (v != null)
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
    }

    /**
     * Each new row gets this adapter as its click and long-click listener, and the tag set in
     * onBindViewHolder tells the rows apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_choose, parent, false)
        mContext = parent.context
        mContentResolver = mContext.contentResolver
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rewritten on every bind so a recycled view reports its current row instead of the one it
        // showed before.
        holder.itemView.tag = position
        holder.name.text = FileUtils.getFileName(mList[position].path)
        // A new lambda on each bind, capturing the position for this binding.
        holder.delete.setOnClickListener {
            mOnDeleteClickListener?.onDeleteClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_select_name)
        val delete: ImageView = view.findViewById(R.id.iv_select_delete)
    }
}
