/*
 * Shows a list of Music entries as rows with the name, the formatted duration and a check icon,
 * and reports row taps by position. At bind time each row's position is written into its view tag.
 * The adapter is the click listener of every row it creates and passes that tag to the listener
 * registered through setOnItemClickListener. The check icon is read from mChoose at the same
 * position as mList.
 */
package com.selvanor.audio.select.recording

import android.annotation.SuppressLint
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

class RecordingAdapter(private val mList: List<Music>,private val mChoose: MutableList<Boolean>) : RecyclerView.Adapter<RecordingAdapter.ViewHolder>(), View.OnClickListener {

    private var mOnItemClickListener: OnItemClickListener? = null

    private lateinit var mContext: Context

    class ViewHolder(view: View) :RecyclerView.ViewHolder(view) {

        val name: TextView = view.findViewById(R.id.tv_library_name)

        val detail: TextView = view.findViewById(R.id.tv_library_detail)

        val unchoose: ImageView = view.findViewById(R.id.iv_library_unchoose)

        val choose: ImageView = view.findViewById(R.id.iv_library_choose)

    }

    /**
     * Only one listener is kept. A later call replaces it, and taps before any call reach no one.
     */
    fun setOnItemClickListener(listen: OnItemClickListener){
        this.mOnItemClickListener = listen
    }

    interface OnItemClickListener{
        fun onItemClick(v: View?, position: Int)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // The tag is the position stored in onBindViewHolder, so it stays correct after a
            // recycled view is bound to another row.
            mOnItemClickListener?.onItemClick(v,v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_library, parent, false)

        mContext = parent.context

        // The adapter is attached once per created view, so binding adds no new listener objects.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.name.text = mList[position].name
        holder.detail.text = MusicUtils.formatTime(mList[position].duration)
        // An empty mChoose shows every row unchecked. A non-empty one must have an entry for every
        // position in mList, because it is indexed by the same position.
        if(mChoose.isNotEmpty() && mChoose[position]){
            holder.choose.setImageResource(R.mipmap.icon_item_check)
        } else {
            holder.choose.setImageResource(R.mipmap.icon_item_uncheck)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
