/*
 * Binds country data into an indexable list from the yokeyword indexablerv library, which asks for
 * two kinds of rows: index-title rows and country rows. Each kind gets its own inflated layout and
 * holder. Each bind method casts the holder back to the type its create method built, then writes
 * either the index title or the English name and phone code.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.yokeyword.indexablerv.IndexableAdapter;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.vo.CountryEntity;

public class CountryAdapter extends IndexableAdapter<CountryEntity> {
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    public CountryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_country_title, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_country, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds because title rows are always created by onCreateTitleViewHolder, which
        // returns a TitleHolder.
        TitleHolder viewHolder = (TitleHolder) holder;
        viewHolder.indexView.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryEntity entity) {
        ContentHolder viewHolder = (ContentHolder) holder;
        // Only the English name is shown, next to the phone code.
        viewHolder.nameView.setText(entity.getEn());
        viewHolder.codeView.setText(entity.getPhone_code());
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        TextView indexView;

        public TitleHolder(View view) {
            super(view);
            indexView = (TextView) view.findViewById(R.id.tv_index);
        }
    }

    private class ContentHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;

        public ContentHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_country_name);
            codeView = (TextView) view.findViewById(R.id.tv_country_code);
        }
    }
}
