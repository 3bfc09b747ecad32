/*
 * Shows each ItemBean's title as a row in a RecyclerView and reports row clicks by position.
 * onCreateViewHolder inflates a row and registers the adapter itself as that row's click listener.
 * onBindViewHolder stamps the row view's tag with its current position, and onClick reads that tag
 * back and passes it to the listener given to setOnItemClickListener.
 */
package com.selvanor.audio.user

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.R
import com.selvanor.audio.bean.ItemBean

class SetAdapter(private val mList: List<ItemBean>) : RecyclerView.Adapter<SetAdapter.ViewHolder>(), View.OnClickListener {
    private var mContext: Context? = null
    /**
     * Stays null until setOnItemClickListener is called, and any click before then is ignored.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listen: OnItemClickListener) {
        mOnItemClickListener = listen
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (mOnItemClickListener != null) {
                // The cast relies on onBindViewHolder having set the tag before the row could be
                // clicked.
                mOnItemClickListener!!.onItemClick(v, v.tag as Int)
            }
        }
    }

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_set, parent, false)
        mContext = parent.context
        // One listener serves every row, so the row is told apart only by the view's tag.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    // 绑定数据
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rebinding overwrites the tag, so a recycled view reports the row it now shows rather
        // than its first one.
        holder.itemView.tag = position // 跳转识别
        holder.name.text = mList[position].title
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // 自定义View控件
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_set_title)
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }
}
