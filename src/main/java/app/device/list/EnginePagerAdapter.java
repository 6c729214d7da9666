/*
 * Pages a fixed list of EngineFragment instances, titled from indexToName. The page count comes
 * from nameToIndex, so that map needs as many entries as the fragments list, or getItem goes out
 * of bounds.
 */
package app.device.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.smartgencloud.ui.fragment.EngineFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnginePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public Map<String, Integer> nameToIndex;
    public Map<Integer, String> indexToName;

    public List<EngineFragment> fragments = new ArrayList<EngineFragment>();

    public EnginePagerAdapter(@NonNull FragmentManager fm, Map<Integer, String> indexToName, Map<String, Integer> titleToIndex, List<EngineFragment> fragments) {
        super(fm, 1);
        this.nameToIndex = titleToIndex;
        this.indexToName = indexToName;
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return nameToIndex.size();
    }


    @NonNull

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment, not a new one; the pager calls this only when it has no
        // fragment yet for that position.
        return fragments.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // pages are kept instead of being destroyed
    }

    @Nullable

    @Override
    public CharSequence getPageTitle(int position) {
        // Null when indexToName has no entry for the position.
        return indexToName.get(position);
    }


}
