/*
 * Binds each BgmBean to a row that shows its file name, formatted duration, size and time, and
 * passes row taps on to one registered listener. The adapter itself is the click listener for
 * every row view. onBindViewHolder stores the row position in the view's tag and onClick reads it
 * back, so the listener gets the position from the last bind.
 */
package com.selvanor.audio.record.bgm

import android.content.ContentResolver
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.selvanor.audio.R
import com.selvanor.audio.db.model.BgmBean
import com.selvanor.audio.util.MusicUtils

class BgmResultAdapter(val mList: MutableList<BgmBean>) :
    RecyclerView.Adapter<BgmResultAdapter.ViewHolder>(), View.OnClickListener {

    private lateinit var mContext: Context
    private lateinit var mContentResolver: ContentResolver
    /**
     * Stays null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_record_bgm, parent, false)
        // The context and resolver are set again for each new holder, so they stay unset until the
        // first row is created.
        mContext = parent.context
        mContentResolver = mContext.contentResolver
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.name.text = FileUtils.getFileName(mList[position].audioPath)
        // A null audioDuration makes the text null, which leaves the label blank.
        holder.duration.text = mList[position].audioDuration?.let {
            MusicUtils.formatTime(it)
        }
        // The size is shown as the raw number, with no unit formatting.
        holder.size.text = mList[position].audioSize.toString()
        holder.date.text = mList[position].audioTime
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_record_bgm_name)
        val duration: TextView = view.findViewById(R.id.tv_record_bgm_duration)
        val size: TextView = view.findViewById(R.id.tv_record_bgm_size)
        val date: TextView = view.findViewById(R.id.tv_record_bgm_date)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }

    interface OnItemClickListener {
        // 回调方法
        fun onItemClick(v: View, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View, position: Int)
    }
}
