/*
 * Lists cancel reasons in a recycler list. Each row inflates item_cancel_reason, and its holder
 * looks up the single text view once, then writes the reason's description into it whenever a
 * reason is bound.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.CancelReason;

public class CancelReasonAdapter extends RecyclerAdapter<CancelReason> {

    public CancelReasonAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<CancelReason> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new CancelReasonHolder(parent);
    }

    private class CancelReasonHolder extends BaseViewHolder<CancelReason> {
        private TextView cancel_reason;

        CancelReasonHolder(ViewGroup parent) {
            super(parent, R.layout.item_cancel_reason);
        }

        @Override
        public void setData(CancelReason data) {
            // Reads the view assigned in onInitializeView.
            cancel_reason.setText(data.getDescription());
        }

        @Override
        public void onInitializeView() {
            // The layout must hold a TextView with id cancel_reason, or this cast fails.
            cancel_reason = (TextView) findViewById(R.id.cancel_reason);
        }
    }
}
