/*
 * Fragment that only inflates the monitor layout and returns it as its content, keeping the root
 * in successView; it binds no views and loads no data of its own.
 */
package com.example.smartgencloud.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MonitorAlarmFragment extends BaseFragment {
    public View successView;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Only the inflater is checked, so the container may be null here; attachToRoot is false,
        // which leaves adding the view to the caller.
        View inflate = layoutInflater.inflate(R.layout.fragment_monitor, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026_monitor,container,false)");
        this.successView = inflate;
        if (inflate != null) {
            return inflate;
        }
        Intrinsics.throwUninitializedPropertyAccessException("successView");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
