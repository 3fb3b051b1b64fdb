/*
 * Thin layer over Glide for loading images into ImageViews. It offers rounded, center-cropped
 * images, plain images and animated GIFs with optional transformations. loadImage sends URLs
 * ending in .gif to loadGif. Both of those skip the load when given an Activity that is finishing.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载工具类
 */
public class ImageLoader {

    /**
     * Lazily created shared instance; the class keeps no other state.
     */
    public static ImageLoader sInstance;

    /**
     * The instance is checked before and again after taking the class lock, so only early callers
     * synchronize and the lock decides which call creates it.
     */
    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * glide加载圆角图片
     *
     * @param context           Context
     * @param placeHolderResId  占位图
     * @param navImgUrl         图片地址
     * @param imageView         ImageView
     * @param radius            圆角半径
     */
    public void loadRounded(Context context, int placeHolderResId,
                                                   String navImgUrl, ImageView imageView, int radius) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCorners(radius));
        // Center crop runs before rounded corners, so the corners are cut on the cropped frame
        // that is actually shown.
        requestOptions.transform(new CenterCrop(), new RoundedCorners(radius));
        // ALL stores both the downloaded original and the transformed result on disk.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL);

        // The same resource serves as the placeholder while loading and as the image shown when
        // loading fails.
        Glide.with(context)
                .load(navImgUrl)
                .apply(requestOptions)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .into(imageView);
    }

    /**
     * 加载普通图片
     *
     * @param context
     * @param placeHolderResId 占位图
     * @param imageUrl         图片地址
     * @param imageView
     */
    public void loadImage(Context context, int placeHolderResId, String imageUrl, ImageView imageView) {
        if (isActivityFinishing(context)) {
            return;
        }

        // Only the suffix decides, so for example a.gif?x=1 takes the static path; a null or empty
        // URL skips the check and goes to Glide as it is.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".gif")) {
            loadGif(context, placeHolderResId, imageUrl, imageView);
            return;
        }

        // noAnimation shows the image at once without a fade, and AUTOMATIC lets Glide choose what
        // to cache for each source.
        RequestOptions requestOptions = RequestOptions.noAnimation()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)// 自动选择缓存策略
                .priority(Priority.NORMAL)
                .placeholder(placeHolderResId)
                .error(placeHolderResId);

        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载GIF
     *
     * @param context          Context
     * @param placeHolderResId 占位图
     * @param url              gif地址
     * @param imageView
     * @param transformation   图片压缩或裁剪
     */
    public void loadGif(Context context, int placeHolderResId, String url, ImageView imageView,
                                               Transformation<Bitmap>... transformation) {
        if (isActivityFinishing(context)) {
            return;
        }

        // asGif comes before load so that the request decodes animated GIF data; loadImage calls
        // this with no transformations.
        Glide.with(context)
                .asGif()
                .load(url)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .transform(transformation)
                .into(imageView);
    }

    /**
     * Returns false for null or for any non-Activity context, such as the application context, so
     * those loads go ahead.
     */
    public boolean isActivityFinishing(Context context) {
        return context != null && context instanceof Activity && ((Activity) context).isFinishing();
    }
}
