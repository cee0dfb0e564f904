/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, both handled by
 * RefreshRecyclerView. onCreate binds the views, init wires up the list, and then the first page
 * is requested with a progress dialog. getMessage asks the server for the current page. A reply is
 * used only if page has not changed since the request was sent; getMessageSuccess then replaces or
 * appends rows, depending on the isRefresh flag copied from that reply. It also advances page and
 * marks the end of the data when fewer than PAGE_SIZE items come back, while a failure only stops
 * the refresh spinner.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.MessageAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.GetMessageResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.Action;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.MessageInfo;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {
	@ViewInject(R.id.title_top)
	private TextView topTitle;
	
	@ViewInject(R.id.title_back)
	private ImageView back;
	
	@ViewInject(R.id.no_data_tips)
	private TextView no_data_tips;
	
	@ViewInject(R.id.recycler_view)
	private RefreshRecyclerView mRecyclerView;
	
	@ViewInject(R.id.empty_view)
	private View empty_view;

	private MessageAdapter mAdapter;
   
    /**
     * Set by getMessage's reply from its own request, so a refresh clears the list while a
     * load-more appends to it.
     */
    private boolean isRefresh;
    /**
     * The 1-based page the next request asks for. A refresh resets it to 1, and each accepted
     * reply adds one, so after the first page it is 2.
     */
    private int page = 1;
    /**
     * Sent as the page size with each request. A reply with fewer items than this is taken as the
     * last page.
     */
    private int PAGE_SIZE = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		ViewUtils.inject(this);
		init();
		// The first load counts as a refresh with a progress dialog, and page is still 1 here.
		getMessage(true,true);
	}

	/**
	 * 初始化
	 */
	private void init() {
        topTitle.setText(R.string.message_title_top);
        no_data_tips.setText(R.string.no_message_tips);
        mAdapter = new MessageAdapter(this);
        mRecyclerView.setSwipeRefreshColors(ContextCompat.getColor(this, R.color.bt_black));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshAction(new Action() {
			@Override
			public void onAction() {
				// Resetting page before the request makes any load-more reply still in flight fail
				// the page check in getMessage. That reply is then discarded instead of being
				// appended after the fresh list.
				page = 1;
				getMessage(true,false);
			}
		});
        
        mRecyclerView.setLoadMoreAction(new Action() {
			@Override
			public void onAction() {
				// Load-more keeps page as it is, since the last accepted reply has already moved
				// it to the next page.
				getMessage(false,false);
			}
		});
        
        mRecyclerView.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<MessageInfo>() {
			@Override
			public void onItemClick(MessageInfo data) {
				// Type 1 opens PointActivity and type 2 opens CouponActivity; a message of any
				// other type does nothing when clicked.
				switch (data.getType()) {
				case 1:
					startActivity(new Intent(MessageActivity.this, PointActivity.class));
					break;

				case 2:
					startActivity(new Intent(MessageActivity.this, CouponActivity.class));
					break;

				default:
					break;
				}
			}
		});
	}

	/** 点击事件*/
	public void onClick(View v) {
		switch (v.getId()) {           
	      case R.id.title_back:
		    finish();
			break;
		default:
			break;
		}
	}

	private void getMessage(final boolean isRefresh,boolean isDialog) {
		// Captures the page this request asks for, so onSuccess can compare it with page once the
		// reply comes back.
		final int requested = page;
		ApiRequest.getInstance()
		.getMessage(page, PAGE_SIZE)
		.subscribe(new ApiCallBack<GetMessageResponse>(this, isDialog ? R.string.progress_get_message : 0) {
			@Override
			public void onSuccess(GetMessageResponse res) {
				// A refresh resets page, so the answer of a load-more asked before it is dropped;
				// an answer that is used replaces or appends as its own request meant.
				if (requested == page) {
					MessageActivity.this.isRefresh = isRefresh;
					getMessageSuccess(res.getMessages());
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
				// A failure leaves page unchanged, so the next load-more asks for the same page
				// again.
				getMessageFail();
			}
		});
	}
  
	private void getMessageSuccess(List<MessageInfo> messageInfos){
		mRecyclerView.dismissSwipeRefresh();
		// page moves on before the replace/append branch, so even a null or empty reply advances
		// it.
		page++;
		if(isRefresh){
			mAdapter.clear();
			if (messageInfos != null) {     
				mAdapter.addAll(messageInfos);
			}
			mRecyclerView.getRecyclerView().scrollToPosition(0);
			if (messageInfos == null || messageInfos.size() == 0) {
				empty_view.setVisibility(View.VISIBLE);
				// An empty refresh shows the empty view and returns before the no-more check
				// below.
				return;
			} else {
				empty_view.setVisibility(View.GONE);
			}
		}else{
			if (messageInfos != null) {
				mAdapter.addAll(messageInfos);
			}
		}

		// For example, with PAGE_SIZE 10, a reply of 7 items calls showNoMore, while exactly 10
		// keeps load-more active.
		if (messageInfos == null || messageInfos.size() < PAGE_SIZE) {
			mRecyclerView.showNoMore();
		}	
	}

	private void getMessageFail() {
		mRecyclerView.dismissSwipeRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.MESSAGE);
	}


}
