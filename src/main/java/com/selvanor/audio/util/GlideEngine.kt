/*
 * Supplies PictureSelector's image loading through Glide, one method per kind of picture the
 * selector shows. Each call starts a Glide request tied to the given context. The preview loads a
 * Bitmap so it can measure the picture and choose between the plain view and the long-picture
 * view. A single engine is created lazily.
 */
package com.selvanor.audio.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader, backed by Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview of one picture. A long picture (much taller than wide) goes to longImageView, which
     * can be scrolled and zoomed; any other goes to imageView. callback hears when loading starts
     * and ends.
     */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // ImageViewTarget binds the request to imageView, so a new request on that view cancels
        // this one. setResource is overridden so that the bitmap is placed here rather than by
        // Glide.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                // super shows Glide's placeholder on imageView before the loading indicator is
                // raised.
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            // Loading ends before the null check, so the indicator is hidden even when no bitmap
            // arrives.
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource == null) {
                    return
                }
                // Without a long view, every picture takes the plain path.
                val isLongImg = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                if (isLongImg) {
                    // Both views have their visibility set each time, because a reused pair may
                    // still show the previous picture's kind.
                    longImageView!!.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                    longImageView.isQuickScaleEnabled = true
                    longImageView.isZoomEnabled = true
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    // A fixed start state (scale 0, centre 0,0, no rotation) is passed, so the
                    // view does not carry over the previous picture's zoom.
                    longImageView.setImage(ImageSource.bitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    longImageView?.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    /**
     * Cover of an album folder, a small centre-cropped bitmap.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // override asks Glide for a 180 by 180 pixel bitmap, so a large photo is not decoded at
        // full size for a small cover.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    /**
     * Cell of the picture grid, centre-cropped.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * by lazy is synchronized by default, so only one engine is made even if the first calls
         * come from several threads.
         */
        private val instance: GlideEngine by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }
}
