/*
 * Loads any model that Glide accepts, asking for a 300 by 300 circle-cropped image. One method
 * shows it in an ImageView. The other sets it as the background of any View through a custom
 * target. The request options are built the same way in both methods.
 */
package com.galralor.portal.utils

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class GlideUtil {

    companion object {

        fun loadRoundImage(image: Any, imageView: ImageView) {
            val options = RequestOptions
                .bitmapTransform(RoundedCorners(30))
                .override(300, 300)
                .circleCrop()

            Glide.with(imageView.context)
                .load(image)
                .apply(options)
                .into(imageView)
        }

        @SuppressLint("CheckResult")
        fun loadRoundBackground(bgImage: Any, view: View) {
            val options = RequestOptions
                .bitmapTransform(RoundedCorners(30))
                .override(300, 300)
                .circleCrop()
            // Glide.with on the view's context ties the request to that context's lifecycle.
            Glide.with(view.context)
                .load(bgImage)
                .apply(options)
                .into(object : CustomViewTarget<View, Drawable>(view) {
                    // On failure, the view keeps whatever background it already had.
                    override fun onLoadFailed(errorDrawable: Drawable?) {

                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // The drawable replaces the view's background each time a load completes.
                        view.setBackground(resource)
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                        // The delivered drawable is released with the request, so the view stops drawing it.
                        view.setBackground(placeholder)
                    }
                })
        }
    }
}
