/*
 * Loads an image, by drawable resource id or by url string, into an ImageView cropped to a circle;
 * Glide.with ties each request to the lifecycle it derives from the given context.
 */
package com.lz.localgamexjdhdzp.utils.GlideUtils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide加载圆形图片
 */
public class GlideUtil {

    public static void loadCircleBitmap(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
