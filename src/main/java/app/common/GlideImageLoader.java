package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.example.smartgencloud.R;
import com.luck.picture.lib.PictureExternalPreviewActivity$b$a;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Glide 图片加载类
 *
 */
public class GlideImageLoader implements h.j.a.a.d1.a {

    /**
     * 加载大图，长图使用 SubsamplingScaleImageView 显示
     */
    @Override
    public void a(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, h.j.a.a.g1.e_2 listener) {
        h.d.a.e_2 load = h.d.a.b.d(context).b();
        load.F = url;
        load.I = true;
        load.a(new h.d.a.n.g.d(imageView) {
            @Override
            public void a(Object o) {
                Bitmap resource = (Bitmap) o;
                if (listener != null) {
                    ((PictureExternalPreviewActivity$b$a) listener).this$1.this$0.f();
                }
                if (resource != null) {
                    int maxSize;
                    boolean isLongImg = (resource.getHeight() > resource.getWidth() * 3);
                    maxSize = isLongImg ? View.VISIBLE : View.GONE;
                    longImageView.setVisibility(maxSize);
                    maxSize = isLongImg ? View.GONE : View.VISIBLE;
                    imageView.setVisibility(maxSize);

                    // 加载长图
                    if (isLongImg) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        longImageView.a(new h.j.a.a.n1.f.e_2(resource, false),
                                null, new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                    } else {
                        // 普通图片
                        imageView.setImageBitmap(resource);
                    }
                }
            }

            @Override
            public void b(Drawable placeholder) {
                b((Bitmap) (Object) null);
                ((ImageView) b).setImageDrawable(placeholder);
                if (listener != null) {
                    ((PictureExternalPreviewActivity$b$a) listener).this$1.this$0.n();
                }
            }

            @Override
            public void a(Drawable placeholder) {
                b((Bitmap) (Object) null);
                ((ImageView) b).setImageDrawable(placeholder);
                if (listener != null) {
                    ((PictureExternalPreviewActivity$b$a) listener).this$1.this$0.f();
                }
            }
        });
    }

    /**
     * 加载圆角图片
     */
    @Override
    public void b(Context context, String url, ImageView imageView) {
        h.d.a.e_2 load = h.d.a.b.d(context).b();
        load.F = url;
        load.I = true;
        h.d.a.n.a options = (h.d.a.e_2) load.a(180, 180);
        ((h.d.a.e_2) ((h.d.a.e_2) options.b(DownsampleStrategy.b, new h.d.a.j.k.b.g_2())).a(0.5F))
                .a(new h.d.a.n.e_2()
                        .b(R.drawable.image_default))
                .a(new h.d.a.n.g.b(imageView) {
            @Override
            public void a(Bitmap resource) {
                Resources res = context.getResources();
                f.j.c.k.a circularBitmapDrawable =
                        new f.j.c.k.a(res, resource);
                // 设置圆角半径为 8
                if (circularBitmapDrawable.g != 8.0F) {
                    circularBitmapDrawable.k = false;
                    circularBitmapDrawable.d.setShader(circularBitmapDrawable.e);
                    circularBitmapDrawable.g = 8.0F;
                    circularBitmapDrawable.invalidateSelf();
                }
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * 加载图片
     */
    @Override
    public void c(Context context, String url, ImageView imageView) {
        h.d.a.e_2 load = h.d.a.b.d(context)
                .a(url);
        load.a(imageView);
    }

    /**
     * 加载图片
     */
    @Override
    public void d(Context context, String url, ImageView imageView) {
        h.d.a.n.a options = (h.d.a.e_2) h.d.a.b.d(context)
                .a(url)
                .a(200, 200);
        ((h.d.a.e_2) options.b(DownsampleStrategy.b, new h.d.a.j.k.b.g_2()))
                .a(new h.d.a.n.e_2()
                        .b(R.drawable.image_default))
                .a(imageView);
    }

    /**
     * 加载 GIF 图片
     */
    @Override
    public void a(Context context, String url, ImageView imageView) {
        h.d.a.f_2 requestManager = h.d.a.b.d(context);
        h.d.a.e_2 load = requestManager.a(h.d.a.j.k.f.c.class).a(h.d.a.f_2.m);
        load.F = url;
        load.I = true;
        load.a(imageView);
    }

    // ----------------- instance ----------------

    public static GlideImageLoader instance;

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
