/*
 * Shows two tabs, labelled with the upcoming and done transfer strings, backed by a ViewPager and
 * a TabLayout. initView must set the adapter titles before the adapter is attached, because the
 * adapter's count and page titles both read that array. initListener makes the back icon finish
 * the activity and sets the header text. Views are looked up through _$_findCachedViewById, which
 * keeps each found view in a map keyed by id.
 */
package com.example.smartgencloud.ui.activity.devtransfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

public final class TransferDeviceActivity extends BaseActivity {
    /**
     * Built during field initialisation, so getSupportFragmentManager runs while the activity
     * object is being constructed.
     */
    public final TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    public HashMap _$_findViewCache;


    @Override
    public void initView() {
        String upcomingTabName = this.getResources().getString(R.string.transfer_upcoming);
        String doneTabName = this.getResources().getString(R.string.transfer_done);
        String[] tabNames = new String[]{upcomingTabName, doneTabName};
        // Two titles make getCount return 2, so only positions 0 and 1 exist.
        this.pagerAdapter.titles = tabNames;
        ViewPager vp_transfer = (ViewPager) this._$_findCachedViewById(R.id.vp_transfer);
        vp_transfer.setAdapter(this.pagerAdapter);
        TabLayout tab_transfer = (TabLayout) this._$_findCachedViewById(R.id.tab_transfer);
        // setupWithViewPager creates one tab per adapter page and takes each tab label from
        // getPageTitle.
        tab_transfer.setupWithViewPager((ViewPager) this._$_findCachedViewById(R.id.vp_transfer));
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_device;
    }
    @Override
    public void initListener() {
        ((ImageView) this._$_findCachedViewById(R.id.language_pager_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TransferDeviceActivity.this.finish();
            }
        });

        ((TextView) this._$_findCachedViewById(R.id.base_title_text)).setText(R.string.transfer_title);
    }


    public View _$_findCachedViewById(int viewId) {
        // The map is created lazily, on the first lookup.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(viewId);
        // A null from findViewById is stored as well, but get returns null again for it, so that
        // id is searched again on every call.
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }


    public static final class TabPagerAdapter extends FragmentPagerAdapter {
        public String[] titles;

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Relies on titles having been set; until then there is no array to count.
            return this.titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new TransferMessageFragmeng built with that position index;
            // FragmentPagerAdapter asks for one only when it holds no fragment for that position
            // yet.
            return new TransferMessageFragmeng(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }
    }
}
