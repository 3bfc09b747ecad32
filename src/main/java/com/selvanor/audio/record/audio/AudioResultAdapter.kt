/*
 * Binds a list of AudioBean items to rows that show the file name and a formatted duration, and
 * highlights the first sum rows. Row taps and long presses all go to the adapter itself as the
 * listener, which reads the row position back from the view tag written in onBindViewHolder. The
 * edit and more icons get per-row lambdas that capture the bound position. Every callback is
 * optional, and one that was never set is skipped.
 */
package com.selvanor.audio.record.audio

import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.selvanor.audio.R
import com.selvanor.audio.db.model.AudioBean
import com.selvanor.audio.util.MusicUtils

class AudioResultAdapter(val mList: List<AudioBean>, val sum: Int) :
    RecyclerView.Adapter<AudioResultAdapter.ViewHolder>(), View.OnClickListener, View.OnLongClickListener {
    /**
     * Assigned in onCreateViewHolder, so reading it before the first view holder exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    private lateinit var mContentResolver: ContentResolver
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemLongClickListener: OnItemLongClickListener? = null
    private var mOnEditClickListener: OnEditClickListener? = null
    private var mOnAudioMoreClickListener: OnAudioMoreClickListener? = null

    private val size = mList.size

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        mOnItemLongClickListener = listener
    }

    fun setOnEditClickListener(listener: OnEditClickListener) {
        mOnEditClickListener = listener
    }

    fun setOnAudioMoreClickListener(listener: OnAudioMoreClickListener) {
        mOnAudioMoreClickListener = listener
    }

    /**
     * Returns true even with no listener set, so the press is always consumed and no click follows
     * it.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v != null && mOnItemLongClickListener != null) {
            // The cast relies on the Int tag that onBindViewHolder puts on every row.
            mOnItemLongClickListener?.onItemLongClick(v, v.tag as Int)
        }
        return true
    }

    override fun onClick(v: View?) {
        if (v != null && mOnItemClickListener != null) {
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_record_audio, parent, false)
        mContext = parent.context
        mContentResolver = mContext.contentResolver
        // One adapter instance handles clicks for every row; the view tag tells them apart.
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rewritten on every bind because a recycled row can show a different position.
        holder.itemView.tag = position

        // 从audio中取出数据 显示到具体控件中
        holder.name.text = FileUtils.getFileName(mList[position].audioPath)
        // A null duration leaves the text empty; otherwise MusicUtils.formatTime produces it.
        holder.duration.text = if (mList[position].audioDuration == null) {
            null
        } else {
            MusicUtils.formatTime(mList[position].audioDuration!!)
        }
        // The position is fixed at bind time, so list changes need a notify call to rebind before
        // these lambdas report the right index.
        holder.edit.setOnClickListener {
            mOnEditClickListener?.onEditClick(it, position)
        }
        holder.more.setOnClickListener {
            mOnAudioMoreClickListener?.onMoreClick(it, position)
        }
        // Resets to the base color first, since a recycled holder may still carry the highlight
        // from an earlier position.
        holder.container.setBackgroundColor(Color.parseColor("#333333"))
        // With sum = 3, positions 0, 1 and 2 get the highlight and position 5 stays #333333; with
        // sum 0 or less the loop never runs and no row is highlighted.
        repeat(sum) {
            // 前 sum 项高亮显示
            if (position == it) {
                holder.container.setBackgroundColor(Color.parseColor("#FE3A6C"))
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Looks up the child views once per holder so binding does no findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_record_audio_name)
        val container: RelativeLayout = view.findViewById(R.id.rl_record_audio_container)
        val duration: TextView = view.findViewById(R.id.tv_record_audio_duration)
        val edit: ImageView = view.findViewById(R.id.iv_record_audio_edit)
        val more: ImageView = view.findViewById(R.id.iv_record_audio_more)
    }

    /**
     * Receives the row view and its adapter position taken from the tag.
     */
    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View, position: Int)
    }

    interface OnEditClickListener {
        fun onEditClick(v: View, position: Int)
    }

    interface OnAudioMoreClickListener {
        fun onMoreClick(v: View, position: Int)
    }
}
