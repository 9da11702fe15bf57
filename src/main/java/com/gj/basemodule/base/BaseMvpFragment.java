package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The base of the app's screens made of a fragment: inflates the layout, then calls the hooks in
 * order: arguments, members, adapters, views, listeners. A subclass overrides the hooks it needs,
 * under the names it knows them by; {@link #onFragmentVisible} runs each time it is shown.
 */
public abstract class BaseMvpFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected View mRootView;
    protected View rootView;
    protected Activity mActivity;
    protected Activity activity;
    protected Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = activity = getActivity();
        context = getContext();
        mRootView = rootView = inflater.inflate(getLayoutRes(), container, false);
        initData(getArguments());
        initMembers();
        initAdapters();
        initViews();
        initListeners();
        setEventsListeners();
        bindClickListeners();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onFragmentVisible();
        }
    }

    protected int getLayoutRes() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initData(Bundle bundle) {
    }

    protected void initMembers() {
    }

    protected void initAdapters() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void setEventsListeners() {
    }

    protected void bindClickListeners() {
    }

    protected void onFragmentVisible() {
    }
}
