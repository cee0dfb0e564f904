/*
 * Shows messages in a recycler list built on the app's RecyclerAdapter. Each row is a
 * MessageHolder whose time, title and content views are found once in onInitializeView and filled
 * from a MessageInfo in setData.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.MessageInfo;

public class MessageAdapter extends RecyclerAdapter<MessageInfo> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<MessageInfo> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(parent);
    }

    private class MessageHolder extends BaseViewHolder<MessageInfo> {

        private TextView time;

        private TextView title;

        private TextView content;

        MessageHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
        }

        @Override
        public void setData(MessageInfo item) {
            // Each bind overwrites all three texts, so a recycled row keeps nothing from its
            // previous message.
            time.setText(item.getTime());
            title.setText(item.getTitle());
            content.setText(item.getContent());
        }

        @Override
        public void onInitializeView() {
            time = (TextView) findViewById(R.id.time);
            title = (TextView) findViewById(R.id.title);
            content = (TextView) findViewById(R.id.content);
        }

    }
}
