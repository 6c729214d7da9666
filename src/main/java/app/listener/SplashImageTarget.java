package app.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.example.smartgencloud.R;
import com.example.smartgencloud.ui.activity.HomePage;

import h.d.a.n.g.f_2;
import h.d.a.n.h.b;

public final class SplashImageTarget extends f_2 {

    public final HomePage page;

    public SplashImageTarget(HomePage page) {
        this.page = page;
    }

    @Override
    public void a(Object resource, b transition) {
        Bitmap bitmap = (Bitmap) resource;
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        RelativeLayout layout = (RelativeLayout) page.getCachedView(R.id.splash_rl);
        layout.setBackground(drawable);
    }
}
