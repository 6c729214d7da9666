package app.device.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import f.n.a.r_2;

/**
 * a() returns the five-title count and b(i) reads fragments.get(i). The fragment list must
 * therefore hold at least one fragment per title index.
 */
public class ListTabPagerAdapter extends r_2 {
    public List<Fragment> fragments;
    public String[] titles;

    @Override
    public void a(ViewGroup viewGroup, int i, Object obj) {
    }

    @Override
    public int a() {
        return this.titles.length;
    }

    @Override
    public CharSequence a(int i) {
        return this.titles[i];
    }

    @Override
    public Fragment b(int i) {
        return (Fragment) this.fragments.get(i);
    }

    public ListTabPagerAdapter(FragmentManager fragmentManager, Context context, List<Fragment> list) {
        super(fragmentManager, 1);
        this.fragments = list;
        this.titles = new String[]{context.getResources().getString(2131820981), context.getResources().getString(2131820778), context.getResources().getString(2131820583), context.getResources().getString(2131820707), context.getResources().getString(2131820758)};
    }
}
