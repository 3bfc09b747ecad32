package com.selvanor.audio.tool.videoSelect

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.R

/**
 * The three lists are matched by position. Row count comes from the titles, so mSumList must be at
 * least as long. mBitmapList may be shorter.
 */
class FolderSelectAdapter(
    private val mTitleList: List<String>,
    private val mSumList: List<Int>,
    private val mBitmapList: List<Bitmap>
) :
    RecyclerView.Adapter<FolderSelectAdapter.ViewHolder>(), View.OnClickListener {
    private lateinit var mContentResolver: ContentResolver
    private lateinit var mContext: Context

    //单击回调
    private var mOnItemClickListener: OnItemClickListener? = null

    //单击回调接口
    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    //单击回调set方法
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv_video_folder)

        val name: TextView = view.findViewById(R.id.tv_folder_title)

        val sum: TextView = view.findViewById(R.id.tv_folder_sum)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // The tag holds the position stored at bind time, so the listener receives that index.
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 利用LayoutInflater获得View
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_folder_detail, parent, false)

        // Kept from the parent of each created holder; every holder shares the same parent.
        mContext = parent.context
        mContentResolver = mContext.contentResolver
        // 设置点击事件
        v.setOnClickListener(this)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 将参数保存在viewHolder的itemView中
        holder.itemView.tag = position
        holder.name.text = mTitleList[position]
        holder.sum.text = (mSumList[position]).toString()
        // Rows past the end of mBitmapList set no image and keep whatever the image view already
        // shows.
        if (position < mBitmapList.size) {
            holder.iv.setImageBitmap(mBitmapList[position])
        }
    }

    override fun getItemCount() = mTitleList.size

}
