package net.dorlevik.etrip.view.refreshrecyclerview.adapter;

/**
 * A refresh or load-more request of RefreshRecyclerView.
 */
public interface Action {
    /**
     * Called from a scroll or swipe-refresh callback, on the UI thread.
     */
    void onAction();
}
