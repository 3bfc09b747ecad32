/*
 * Binds a list of drawable ids, one page each, and acts as the single click listener for every
 * page view. onItemClick receives the position that was written into the tag at bind time.
 */
package com.selvanor.audio.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.R

/**
 * One image per banner page. The position stored in the view tag tells the listener which page
 * was tapped.
 */
class BannerAdapter(private val mList: MutableList<Int?>) : RecyclerView.Adapter<BannerAdapter.ViewHolder>(), View.OnClickListener {
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // The tag is rewritten on each bind, so a recycled view reports the page it shows now.
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        // Set once per created view, not per bind; the same adapter handles every page.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tag = position
        val image = mList[position]
        // A null id skips setImageResource and leaves whatever image the view showed before.
        if (image != null) {
            holder.image.setImageResource(image)
        }
    }

    override fun getItemCount(): Int {
        // The list is read live, so a change to it shows only after the adapter is notified.
        return mList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_banner_image)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
