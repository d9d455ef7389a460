package com.ls.lishi.business.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Shows placeholderRes until the image arrives (and when it fails).
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).into(imageView);
    }

    /**
     * Plays an animated GIF from res/raw.
     */
    public static void loadGif(Context context, int rawRes, ImageView imageView) {
        Glide.with(context).load(rawRes).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
}
