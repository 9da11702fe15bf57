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
 * The base of the main screen's tab pages. Once its view is made it calls the hooks in order:
 * views, listeners, refresh listeners, then the first load; {@link #onResumeData} on each return.
 */
public abstract class SuperBaseFragment extends Fragment {

    protected View rootView;
    protected View contentView;
    protected Activity activity;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        contentView = rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
        initRefreshListeners();
        startLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeData();
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initRefreshListeners() {
    }

    /** The first load; by default {@link #loadData}. */
    protected void startLoadData() {
        loadData();
    }

    protected void loadData() {
    }

    public void onResumeData() {
    }

    public void onPageChanged(int page) {
    }

    /** The tab of this page was tapped again while shown. */
    public void onTabReselected() {
    }

    protected boolean isFragmentVisible() {
        return isResumed() && !isHidden();
    }
}
