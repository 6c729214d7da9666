/*
 * Supplies the three home tabs to a view pager, with titles read from string resources and a fresh
 * HomePagerFragment built for each page on request. The public fields let the caller reach the
 * most recent fragment for each tab. selectedTab is handed to every fragment created after it is
 * set.
 */
package app.device.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.smartgencloud.ui.fragment.HomePagerFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Home tabs filtered by "all", "alarm" and "3". Each getItem(i) call creates a new HomePagerFragment,
 * overwrites the matching field and appends to fragments, so that list can exceed three entries.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public HomePagerFragment allFragment;
    public HomePagerFragment alarmFragment;
    public List<HomePagerFragment> fragments;
    public TextView selectedTab = null;
    public int[] tabIcons = {2131623936, 2131623938, 2131623937};
    public String[] titles;
    public HomePagerFragment threeDayFragment;

    /**
     * With an empty body, the base class never detaches or removes a page's fragment when the
     * pager drops it.
     */
    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles[i];
    }

    public HomePagerAdapter(FragmentManager fragmentManager, Context context) {
        // Behavior flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
        // resumed.
        super(fragmentManager, 1);
        this.titles = new String[]{context.getResources().getString(2131820979), context.getResources().getString(2131821059), context.getResources().getString(2131820955)};
        this.fragments = new ArrayList();
    }

    @Override
    public Fragment getItem(int i) {
        // Any index other than 0 or 1, including an out-of-range one, builds the "3" fragment.
        if (i == 0) {
            this.allFragment = new HomePagerFragment("all", this.selectedTab);
            this.fragments.add(this.allFragment);
            return this.allFragment;
        } else if (i == 1) {
            this.alarmFragment = new HomePagerFragment("alarm", this.selectedTab);
            this.fragments.add(this.alarmFragment);
            return this.alarmFragment;
        } else {
            this.threeDayFragment = new HomePagerFragment("3", this.selectedTab);
            this.fragments.add(this.threeDayFragment);
            return this.threeDayFragment;
        }
    }
}
