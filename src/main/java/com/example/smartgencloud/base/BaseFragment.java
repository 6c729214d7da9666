/*
 * Inflates a base layout, adds five state views to its container and shows exactly one of them at
 * a time through setState. onCreateView builds the views through subclass hooks, shows LOADING,
 * then calls bindViews, initView and loadData in that order. The error view's retry button goes
 * back to LOADING and calls onRetry, which by default runs loadData again.
 */
package com.example.smartgencloud.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.example.smartgencloud.R;

/**
 * A fragment that shows one of its state views (loading, content, error, empty, logged out) in
 * the base view's container. Subclasses build the views; loadData decides the first state.
 */
public abstract class BaseFragment extends Fragment {
    public enum State { LOADING, SUCCESS, ERROR, EMPTY, LOGOUT }

    /**
     * Null until onCreateView runs. setState checks it, so a state posted earlier is ignored.
     */
    private FrameLayout container;
    private View loadingView;
    private View contentView;
    private View errorView;
    private View emptyView;
    private View logoutView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View baseView = createBaseView(inflater, parent);
        // The base layout must contain base_container, or the addView calls below fail.
        container = baseView.findViewById(R.id.base_container);
        loadingView = inflater.inflate(R.layout.layout_loading, container, false);
        errorView = inflater.inflate(R.layout.layout_error, container, false);
        // The base layout for the error view must contain base_err_retry, or this call fails.
        errorView.findViewById(R.id.base_err_retry).setOnClickListener(v -> {
            setState(State.LOADING);
            onRetry();
        });
        // The logged-out view comes first: subclasses set up there what their content view uses.
        logoutView = createLogoutView(inflater, container);
        contentView = createContentView(inflater, container);
        emptyView = createEmptyView(inflater, container);
        // All five views are added once and only their visibility changes afterwards, so switching
        // state keeps each view's contents.
        container.addView(loadingView);
        container.addView(contentView);
        container.addView(errorView);
        container.addView(emptyView);
        container.addView(logoutView);
        // LOADING is set before the hooks run, so a state that loadData sets synchronously is not
        // overwritten.
        setState(State.LOADING);
        bindViews(contentView);
        initView();
        loadData();
        return baseView;
    }

    /**
     * Only the matching view is VISIBLE. The others are GONE, so they take no space in the
     * container.
     */
    public void setState(State state) {
        if (container == null) {
            return;
        }
        loadingView.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
        contentView.setVisibility(state == State.SUCCESS ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == State.ERROR ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == State.EMPTY ? View.VISIBLE : View.GONE);
        logoutView.setVisibility(state == State.LOGOUT ? View.VISIBLE : View.GONE);
    }

    public BaseApplication getApp() {
        // requireActivity throws when the fragment is not attached. The cast fails unless the
        // application is a BaseApplication.
        return (BaseApplication) requireActivity().getApplication();
    }

    protected View createBaseView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected View createEmptyView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_empty, container, false);
    }

    protected View createLogoutView(LayoutInflater inflater, ViewGroup container) {
        // A bare View by default, so LOGOUT shows nothing unless a subclass overrides this.
        return new View(requireContext());
    }

    /**
     * Gets the content view after all five views are in the container and LOADING is shown.
     */
    protected void bindViews(View view) {
    }

    protected void initView() {
    }

    protected void loadData() {
    }

    /**
     * The retry button has already set LOADING before this runs.
     */
    protected void onRetry() {
        loadData();
    }
}
