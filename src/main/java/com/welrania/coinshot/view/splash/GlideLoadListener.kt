/*
 * Plays the splash GIF a single time by capping its loop count when Glide delivers it, and absorbs
 * load failures.
 */
package com.welrania.coinshot.view.splash

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GlideLoadListener : RequestListener<GifDrawable> {
    /**
     * Returning true marks the failure as handled, so the target is not notified of it.
     */
    override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean
    ): Boolean = true

    override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
    ): Boolean {
        // One loop, then stop; returning false lets Glide still set the drawable on the view.
        resource?.setLoopCount(1)
        return false
    }
}
