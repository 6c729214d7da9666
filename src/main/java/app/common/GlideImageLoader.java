/*
 * Serves as the image engine for the picture selector library and loads every image through Glide.
 * The large-image path decodes a bitmap and picks a view by aspect ratio: very tall images go to
 * the SubsamplingScaleImageView, and all others go to the plain ImageView, with the other view
 * hidden. It reports loading start, success and failure to the callback. The folder and grid paths
 * load small centre-cropped thumbnails with a placeholder, and folder thumbnails also get rounded
 * corners. One shared instance is created lazily by getInstance.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.example.smartgencloud.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Glide 图片加载类
 *
 */
public class GlideImageLoader implements ImageEngine {

    /**
     * 加载大图，长图使用 SubsamplingScaleImageView 显示
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback listener) {
        RequestBuilder<Bitmap> load = Glide.with(context).asBitmap();
        load = load.load(url);
        // This custom target replaces Glide's default display step, so setResource decides which
        // of the two views shows the bitmap.
        load.into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // The loading indicator is hidden before the null check, so it also goes away when
                // no bitmap arrives.
                if (listener != null) {
                    listener.onHideLoading();
                }
                if (resource != null) {
                    int visibility;
                    // An image counts as long only when its height is more than three times its
                    // width. For example, 1000×3500 is long, but 1000×3000 is not, because the
                    // test is strict.
                    boolean isLongImg = (resource.getHeight() > resource.getWidth() * 3);
                    visibility = isLongImg ? View.VISIBLE : View.GONE;
                    longImageView.setVisibility(visibility);
                    visibility = isLongImg ? View.GONE : View.VISIBLE;
                    imageView.setVisibility(visibility);

                    // 加载长图
                    if (isLongImg) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        // The saved-state argument opens the image at the top-left corner, so a
                        // long image starts at its top.
                        longImageView.setImage(ImageSource.bitmap(resource),
                                null, new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                    } else {
                        // 普通图片
                        imageView.setImageBitmap(resource);
                    }
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // This pairs with the onHideLoading calls in setResource and onLoadFailed, so each
                // load that starts gets exactly one hide call.
                if (listener != null) {
                    listener.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
                if (listener != null) {
                    listener.onHideLoading();
                }
            }
        });
    }

    /**
     * 加载圆角图片
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        RequestBuilder<Bitmap> load = Glide.with(context).asBitmap();
        load = load.load(url);
        // The thumbnail is requested at 180×180, and the size multiplier below then halves the
        // decoded size.
        RequestBuilder<Bitmap> options = load.override(180, 180);
        options.centerCrop().sizeMultiplier(0.5F)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.image_default))
                .into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // The corner radius of 8 is in pixels, so the rounding looks smaller on denser
                // screens.
                Resources res = context.getResources();
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(res, resource);
                // 设置圆角半径为 8
                circularBitmapDrawable.setCornerRadius(8.0F);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide's default target and sizing are used here, with no placeholder or cropping.
        RequestBuilder<Drawable> load = Glide.with(context)
                .load(url);
        load.into(imageView);
    }

    /**
     * 加载图片
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        RequestBuilder<Drawable> options = Glide.with(context)
                .load(url)
                .override(200, 200);
        options.centerCrop()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.image_default))
                .into(imageView);
    }

    /**
     * 加载 GIF 图片
     */
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<GifDrawable> load = requestManager.asGif();
        load = load.load(url);
        load.into(imageView);
    }

    // ----------------- instance ----------------

    public static GlideImageLoader instance;

    /**
     * The null check is repeated inside the lock, so two threads that both see null still create
     * only one instance.
     */
    public static GlideImageLoader getInstance() {
        if (null == instance) {
            synchronized (GlideImageLoader.class) {
                if (null == instance) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }
}
