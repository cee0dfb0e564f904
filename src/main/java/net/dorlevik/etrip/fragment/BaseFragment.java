/*
 * Keeps the attached Context for subclasses and calls initView from onViewCreated, which runs
 * after onCreateView has returned. findView casts to whatever view type the caller assigns, so a
 * wrong type fails at that assignment.
 */
package net.dorlevik.etrip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Subclasses inflate rootView in onCreateView; initView() runs once it exists.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    protected abstract void initView();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }
}
