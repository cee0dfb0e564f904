// Stands in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableAdapter: sorts the entries under the
// first letter of getFieldIndexBy (A to Z, then '#' for the rest), a title row before each letter.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    /** A title row (entity null) or an entry with its position in the list given to setDatas. */
    private class Row {
        String title;
        T entity;
        int originalPosition;
    }

    private final List<Row> rows = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;

    /**
     * Only content clicks are reported in this stub; the library's adapter also offers title-click
     * and long-click listeners.
     */
    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    public void setDatas(List<T> datas) {
        List<Row> entries = new ArrayList<>();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            Row row = new Row();
            row.entity = datas.get(i);
            row.originalPosition = i;
            String field = row.entity.getFieldIndexBy();
            // The entry gets its field unchanged in this stub, whereas IndexableRecyclerView
            // passes the field converted to pinyin, so that Chinese text is indexed and sorted by
            // its pinyin letters.
            row.entity.setFieldPinyinIndexBy(field);
            char c = field == null || field.isEmpty() ? '#' : Character.toUpperCase(field.charAt(0));
            row.title = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            entries.add(row);
        }
        Collections.sort(entries, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                if (!a.title.equals(b.title)) {
                    return a.title.equals("#") ? 1 : b.title.equals("#") ? -1 : a.title.compareTo(b.title);
                }
                return String.valueOf(a.entity.getFieldIndexBy()).compareToIgnoreCase(String.valueOf(b.entity.getFieldIndexBy()));
            }
        });
        rows.clear();
        for (Row row : entries) {
            if (rows.isEmpty() || !rows.get(rows.size() - 1).title.equals(row.title)) {
                Row title = new Row();
                title.title = row.title;
                rows.add(title);
            }
            rows.add(row);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    final RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (contentClickListener != null && position != RecyclerView.NO_POSITION) {
                        Row row = rows.get(position);
                        contentClickListener.onItemClick(v, row.originalPosition, position, row.entity);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.entity == null) {
                onBindTitleViewHolder(holder, row.title);
            } else {
                onBindContentViewHolder(holder, row.entity);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };
}
