/*
 * Glide target that turns a loaded bitmap into a drawable and sets it as the background of the
 * splash page's root layout.
 */
package app.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.example.smartgencloud.R;
import com.example.smartgencloud.ui.activity.HomePage;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class SplashImageTarget extends SimpleTarget<Bitmap> {

    public final HomePage page;

    public SplashImageTarget(HomePage page) {
        this.page = page;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // The whole bitmap becomes the background, so it stretches to the layout's size.
        BitmapDrawable drawable = new BitmapDrawable(resource);
        RelativeLayout layout = (RelativeLayout) page.getCachedView(R.id.splash_rl);
        // The layout is looked up from the page's view cache when the image arrives, so the page
        // must still hold that view.
        layout.setBackground(drawable);
    }
}
