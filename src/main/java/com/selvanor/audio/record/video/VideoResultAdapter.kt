/*
 * Shows a list of VideoBean entries in a RecyclerView, one row each, with the file name from
 * videoPath, the formatted duration and an image that Glide loads from the same path. Taps and
 * long presses on a row come back to the adapter, which reads the row position from the view tag
 * set during binding and passes it on. Taps on the more icon go to a lambda that captures the
 * position when the row is bound. Each callback only fires once its setter has been called; until
 * then the event is dropped.
 */
package com.selvanor.audio.record.video

import android.content.ContentResolver
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.selvanor.audio.R
import com.selvanor.audio.db.model.VideoBean
import com.selvanor.audio.util.MusicUtils

class VideoResultAdapter(val mList: MutableList<VideoBean>) : RecyclerView.Adapter<VideoResultAdapter.ViewHolder>(), View.OnClickListener, View.OnLongClickListener {
    /**
     * Set in onCreateViewHolder and used by Glide in onBindViewHolder, which is fine because
     * RecyclerView creates a holder before it binds one.
     */
    private lateinit var mContext: Context
    private lateinit var mContentResolver: ContentResolver
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemLongClickListener: OnItemLongClickListener? = null
    private var mOnMoreClickListener: OnMoreClickListener? = null

    /**
     * 创建一个回调接口
     */
    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View?, position: Int)
    }

    interface OnMoreClickListener {
        fun onMoreClick(v: View?, position: Int)
    }

    /**
     * Returns true even when no listener is set, so the press is always consumed and the normal
     * click does not fire after it.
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

    fun setOnMoreClickListener(listener: OnMoreClickListener) {
        mOnMoreClickListener = listener
    }

    /**
     * 单击事件，直接将点击事件交给调用者处理
     */
    override fun onClick(v: View?) {
        if (v != null)
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
    }

    /**
     * The adapter itself is the click and long-click listener for every row, so one instance
     * serves all rows and uses the tag to tell them apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_record_video, parent, false)
        mContext = parent.context
        mContentResolver = mContext.contentResolver
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Refreshed on each bind so a recycled view reports its current row; for example, a view
        // moved from row 3 to row 7 now has tag 7.
        holder.itemView.tag = position
        holder.name.text = FileUtils.getFileName(mList[position].videoPath)
        // A null videoDuration makes the let block yield null, so the duration text is cleared
        // rather than keeping a recycled row's value.
        holder.duration.text = mList[position].videoDuration?.let { MusicUtils.formatTime(it) }
        // Replaced on every bind, so the captured position always matches the row this holder now
        // shows.
        holder.more.setOnClickListener {
            mOnMoreClickListener?.onMoreClick(it, position)
        }
        Glide.with(mContext).load(mList[position].videoPath).into(holder.pic)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pic: ImageView = view.findViewById(R.id.iv_record_video_icon)
        val name: TextView = view.findViewById(R.id.tv_record_video_name)
        val duration: TextView = view.findViewById(R.id.tv_record_video_duration)
        val more: ImageView = view.findViewById(R.id.iv_record_video_more)
    }
}
