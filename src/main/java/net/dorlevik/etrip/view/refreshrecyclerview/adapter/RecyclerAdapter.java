/*
 * Keeps a list of items and shows them through holders made by the subclass's
 * onCreateBaseViewHolder. It adds one footer row after the data when load-more is on and the list
 * is not empty. Three flags track paging: loadMoreAble switches the footer on, noMore changes its
 * text and stops loading, and loadingMore blocks repeat requests until data arrives. Changes to
 * the list, loadMoreAble or noMore call notifyDataSetChanged, so the whole list rebinds.
 */
package net.dorlevik.etrip.view.refreshrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.R;

/**
 * A list of T for RefreshRecyclerView. When load-more is on, a footer row follows the data and
 * reads "loading" or, after showNoMore(), "no more".
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    /**
     * Every data row gets type 0, so this value only ever marks the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private Context context;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    private boolean loadMoreAble;
    private boolean noMore;
    private boolean loadingMore;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    public Context getContext() {
        return context;
    }

    /**
     * New data ends a pending load-more, so the footer can trigger the next page.
     */
    public void add(T item) {
        data.add(item);
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        loadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Empties the list; the next page may load more again.
     */
    public void clear() {
        // Also clears noMore, so a list that had reached its end can page again after a reload.
        data.clear();
        noMore = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    /**
     * The state of load-more, kept here for RefreshRecyclerView.
     */
    public void setLoadMoreAble(boolean able) {
        loadMoreAble = able;
        notifyDataSetChanged();
    }

    public void showNoMore() {
        noMore = true;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }

    /**
     * True when the footer is shown at position getDataCount() and may load more.
     */
    public boolean canLoadMore() {
        return loadMoreAble && !data.isEmpty() && !noMore && !loadingMore;
    }

    public int getDataCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        // For example, 20 items with load-more on give 21 rows, the last being the footer. With no
        // items the count is 0, not 1.
        return data.size() + (loadMoreAble && !data.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position data.size() exists only as the footer, because getItemCount adds that row only
        // in that case.
        return position == data.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateBaseViewHolder(parent, viewType);
        }
        TextView footer = new TextView(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        // Built from the view directly, so no layout is inflated and setData is never called on
        // it.
        return new BaseViewHolder<>(footer);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        if (position == data.size()) {
            ((TextView) holder.itemView).setText(noMore ? R.string.refresh_no_more : R.string.refresh_loading);
            return;
        }
        // Captured as final so the click handler reports the item bound to this row.
        final T item = data.get(position);
        holder.setData(item);
        // Replaced on every bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data);
    }
}
