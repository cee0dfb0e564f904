/*
 * Runs lazyLoad once, the first time the fragment is reported visible to the user, and keeps the
 * current visibility in a field for subclasses.
 */
package net.dorlevik.etrip.fragment;

/**
 * 懒加载fragment，只有在可见状态才去加载数据
 */
public abstract class LazyLoadFragment extends BaseFragment {
    protected boolean visible;
    protected boolean loaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        // loaded is never reset here, so later visibility changes do not load again.
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }


    protected abstract void lazyLoad();

    protected void onInvisible() {
    }
}
