/*
 * RecyclerView adapter that lists videos with a thumbnail, name, length, date and a chosen or
 * unchosen mark. mChoose is matched to the video list by position and read only when a row is
 * bound, so a changed choice shows only after that row is bound again. Each row shares one click
 * listener, which reads the row's position from the view tag set at bind time and passes it to the
 * registered OnItemClickListener. Context and content resolver are captured in onCreateViewHolder,
 * which RecyclerView calls before any bind that uses them.
 */
package com.selvanor.audio.tool.videoSelect

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selvanor.audio.R
import com.selvanor.audio.bean.Video
import com.selvanor.audio.util.MusicUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class VideoSelectAdapter(
    mList: List<Video>,
    private val mChoose: List<Boolean>
) :
    RecyclerView.Adapter<VideoSelectAdapter.ViewHolder>(), View.OnClickListener {
    private lateinit var mContentResolver: ContentResolver
    private lateinit var mContext: Context
    private val mList = mList

    //单击回调
    private var mOnItemClickListener: OnItemClickListener? = null

    private fun getVideoThumbnail(id: Int): Bitmap? {
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        options.inDither = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        bitmap =
            MediaStore.Video.Thumbnails.getThumbnail(
                mContentResolver,
                id.toLong(),
                MediaStore.Images.Thumbnails.MICRO_KIND,
                options
            )
        return bitmap
    }

    //单击回调接口
    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    //单击回调set方法
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv_select_thumbnail)

        val name: TextView = view.findViewById(R.id.tv_select_video_name)

        val duration: TextView = view.findViewById(R.id.tv_select_video_duration)

        val date: TextView = view.findViewById(R.id.tv_select_video_size)

        val unchoose: ImageView = view.findViewById(R.id.iv_library_unchoose)
        val choose: ImageView = view.findViewById(R.id.iv_library_choose)
    }

    /**
     * The position passed on is the one stored in the tag at the last bind; with no listener
     * registered the click is dropped.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 利用LayoutInflater获得View
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_select, parent, false)

        // Overwritten on every holder creation; all holders come from the same parent, so the
        // value does not change.
        mContext = parent.context
        mContentResolver = mContext.contentResolver
        // 设置点击事件
        v.setOnClickListener(this)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Read back in onClick; without it the cast of the tag to Int would fail.
        holder.itemView.tag = position

        // The thumbnail is decoded by Glide straight from the file path.
        Glide.with(mContext)
            .load(mList[position].path)
            .into(holder.iv)

        holder.name.text = mList[position].name

        holder.duration.text = time(mList[position].duration)

        // Video.date is treated as seconds; times 1000 gives the milliseconds Calendar expects, so
        // 86400 becomes 86 400 000.
        holder.date.text = formatDate(mList[position].date * 1000)

        // mChoose must be at least as long as mList or binding throws. Both views are set in each
        // branch because a recycled holder keeps the visibility of its previous row.
        if (mChoose[position]) {
            holder.choose.visibility = View.VISIBLE
            holder.unchoose.visibility = View.GONE
        } else {
            holder.choose.visibility = View.GONE
            holder.unchoose.visibility = View.VISIBLE
        }
    }

    override fun getItemCount() = mList.size

    private fun time(milliseconds: Long): String {
        // A length, not a time of day: whole minutes and seconds, whatever the time zone.
        return MusicUtils.formatTime(milliseconds)
    }

    /**
     * Formats in the device's default time zone, so the same instant can show a different day on
     * devices set to other zones.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatDate(millis: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return sdf.format(calendar.time)
    }
}
