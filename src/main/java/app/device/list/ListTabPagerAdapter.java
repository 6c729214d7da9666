/*
 * Serves a caller-built list of fragments to a view pager under five titles read from string
 * resources; the page count comes from the titles, not from the list.
 */
package app.device.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class ListTabPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public String[] titles;

    /**
     * Left empty, so pages leaving the pager keep their fragments attached.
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

    /**
     * The list needs at least five entries, since the pager asks for every index below getCount.
     */
    @Override
    public Fragment getItem(int i) {
        return (Fragment) this.fragments.get(i);
    }

    public ListTabPagerAdapter(FragmentManager fragmentManager, Context context, List<Fragment> list) {
        super(fragmentManager, 1);
        this.fragments = list;
        this.titles = new String[]{context.getResources().getString(2131820981), context.getResources().getString(2131820778), context.getResources().getString(2131820583), context.getResources().getString(2131820707), context.getResources().getString(2131820758)};
    }
}
