/*
 * Shows a list of Music entries as rows inflated from item_library, each with the track name, a
 * formatted duration and a check or uncheck icon. The icon comes from mChoose, a Boolean list read
 * at the same index as mList, so the two lists must line up by position. Binding stores each row's
 * position in the row view's tag, and the shared onClick reads it back to report the tapped
 * position to the listener given to setOnItemClickListener.
 */
package com.selvanor.audio.select.clip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvanor.audio.R
import com.selvanor.audio.bean.Music
import com.selvanor.audio.util.MusicUtils

class ClipAdapter : RecyclerView.Adapter<ClipAdapter.ViewHolder>, View.OnClickListener {

    private lateinit var mContext: Context
    private var mOnItemClickListener: OnItemClickListener? = null
    private val mList: List<Music>
    /**
     * Held by reference, so flag changes the caller makes show up on the next bind. It must have
     * at least as many entries as mList, or binding throws for the extra positions.
     */
    private val mChoose: List<Boolean>

    constructor(mList: List<Music>, mChoose: List<Boolean>) {
        this.mList = mList
        this.mChoose = mChoose
    }

    fun setOnItemClickListener(listen: OnItemClickListener) {
        mOnItemClickListener = listen
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val name: TextView
        val detail: TextView
        val unchoose: ImageView
        val choose: ImageView

        constructor(view: View) : super(view) {
            name = view.findViewById(R.id.tv_library_name)
            detail = view.findViewById(R.id.tv_library_detail)
            unchoose = view.findViewById(R.id.iv_library_unchoose)
            choose = view.findViewById(R.id.iv_library_choose)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_library, parent, false)
        mContext = parent.context
        // The adapter itself handles clicks for every row, so it needs the position tag set in
        // onBindViewHolder to tell rows apart.
        v.setOnClickListener(this)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set on every bind, so a recycled view reports the position it now shows, not the one it
        // was created for.
        holder.itemView.tag = position
        holder.name.text = mList[position].name
        holder.detail.text = MusicUtils.formatTime(mList[position].duration)
        if (mChoose[position]) {
            holder.choose.setImageResource(R.mipmap.icon_item_check)
        } else {
            holder.choose.setImageResource(R.mipmap.icon_item_uncheck)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onClick(v: View?) {
        // Clicks that arrive before a listener is set are dropped.
        if (v != null && mOnItemClickListener != null) {
            mOnItemClickListener?.onItemClick(v, v.getTag() as Int)
        }
    }

    public interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }
}
