/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and drives paging through a RecyclerAdapter. A pull
 * runs the refresh Action. Every scroll calls checkLoadMore, which fires the load-more Action when
 * the footer row at position getDataCount() becomes the last visible item. The adapter's
 * loadingMore flag is set before firing and cleared by new data, dismissSwipeRefresh() or
 * showNoMore(), which keeps repeated scroll events from firing it again. setAdapter and
 * setLoadMoreAction work in either order, since each one updates the adapter's load-more switch.
 */
package net.dorlevik.etrip.view.refreshrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.dorlevik.etrip.view.refreshrecyclerview.adapter.Action;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;

/**
 * A RecyclerView inside a SwipeRefreshLayout: pulling down runs the refresh action, reaching the
 * footer at the end runs the load-more action once, until data comes, dismissSwipeRefresh() or
 * showNoMore().
 */
public class RefreshRecyclerView extends FrameLayout {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private Action loadMoreAction;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefresh = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /**
     * Does nothing when there is no adapter or no action, while a refresh is spinning, when the
     * layout manager is not a LinearLayoutManager, or when the adapter cannot load more. The
     * adapter cannot load more when load-more is off, the list is empty, it is marked no more, or
     * a load is already running.
     */
    private void checkLoadMore() {
        if (adapter == null || loadMoreAction == null || !adapter.canLoadMore() || swipeRefresh.isRefreshing()
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The footer sits right after the data, so with 20 items it is at position 20; once it is
        // the last visible row, the end of the list has been reached.
        if (manager.findLastVisibleItemPosition() == adapter.getDataCount()) {
            // Marked before the action runs, so later scroll events in the same drag are stopped
            // by canLoadMore().
            adapter.setLoadingMore(true);
            loadMoreAction.onAction();
        }
    }

    public void setSwipeRefreshColors(int... colors) {
        swipeRefresh.setColorSchemeColors(colors);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerAdapter adapter) {
        this.adapter = adapter;
        // Load-more is switched on only if an action has already been set.
        adapter.setLoadMoreAble(loadMoreAction != null);
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshAction(final Action action) {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                action.onAction();
            }
        });
    }

    /**
     * Once an adapter exists, its footer is switched on here.
     */
    public void setLoadMoreAction(Action action) {
        loadMoreAction = action;
        if (adapter != null) {
            adapter.setLoadMoreAble(true);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void setOnItemClickListener(RecyclerAdapter.OnItemClickListener<T> listener) {
        // Needs setAdapter first, because this forwards to the adapter.
        adapter.setOnItemClickListener(listener);
    }

    public void setRefreshAble(boolean refreshAble) {
        swipeRefresh.setEnabled(refreshAble);
    }

    /**
     * Also clears the loading state, so the next scroll to the footer can trigger a load again.
     */
    public void dismissSwipeRefresh() {
        swipeRefresh.setRefreshing(false);
        if (adapter != null) {
            adapter.setLoadingMore(false);
        }
    }

    public void showNoMore() {
        if (adapter != null) {
            adapter.showNoMore();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
