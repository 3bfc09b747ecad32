/*
 * Binds each ItemBean's icon and title into item_tool cells. Every cell's click goes through the
 * adapter, which forwards the tagged position to the one listener given by setOnItemClickListener.
 */
package com.selvanor.audio.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.R
import com.selvanor.audio.bean.ItemBean

/**
 * The tool grid of the main screen: an icon and a title per tool. One listener, this adapter,
 * serves every cell; the position comes back from the view tag.
 */
class ToolAdapter(private val mList: List<ItemBean>) : RecyclerView.Adapter<ToolAdapter.ViewHolder>(), View.OnClickListener {
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // With no listener set yet, the click is dropped.
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tool, parent, false)
        // Attached when the cell is created, so a recycled cell keeps it and only its tag changes
        // per bind.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tag = position
        // With DataProvider.toolData, position 4 binds 视频配乐 and ic_tool_synthesis.
        holder.icon.setImageResource(mList[position].icon)
        holder.title.text = mList[position].title
    }

    override fun getItemCount(): Int {
        // The grid has one cell per row in the list it was given.
        return mList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_tool_icon)
        val title: TextView = view.findViewById(R.id.tv_tool_title)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
