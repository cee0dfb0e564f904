/*
 * Shows the guardian orders as a paged list with pull-to-refresh and load-more, and opens the
 * detail screen for a tapped order. onCreate only binds views and sets up the list; the data comes
 * from onResume, which resets page to 1 and loads with a progress dialog. As a result, the list
 * reloads every time the screen comes back to the front. getMonitoringlist sends the current page
 * and passes the reply on only if page has not changed since. getOrderSuccess clears the list when
 * page is 1 and appends otherwise, then advances page.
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
import net.dorlevik.etrip.adapter.MonitoringAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.GuarderOrdersPesponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.Action;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.GuarderOrders;

/**
 * 守护界面
 */
public class MonitoringActivity extends BaseActivity {

	@ViewInject(R.id.no_data_tips)
	private TextView no_data_tips;
	@ViewInject(R.id.title_top)
	private TextView topTitle;
	@ViewInject(R.id.title_back)
	private ImageView title_back;
	/**
	 * A reply with fewer orders than this marks the list as having no more pages.
	 */
	private static final int PAGE_SIZE = 10;

	@ViewInject(R.id.recycler_view)
	private RefreshRecyclerView mRecyclerView;

	@ViewInject(R.id.empty_view)
	private View empty_view;
	private MonitoringAdapter mAdapter;
	/**
	 * The next page to request; refresh and onResume set it back to 1.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoring);
		ViewUtils.inject(this);
		init();
	}

	private void getMonitoringlist(boolean isDialog) 
	{
		// Snapshot of the requested page, so a reply that comes back after page was reset can be
		// recognised and dropped.
		final int requested = page;
		ApiRequest.getInstance().getMessageGuardian(page,PAGE_SIZE)
		.subscribe(new ApiCallBack<GuarderOrdersPesponse>(this, isDialog ? R.string.guardian_list_string : 0 ) {
			@Override
			public void onSuccess(GuarderOrdersPesponse res) {
				// A refresh or resume resets page, so the answer of a load-more asked before it is
				// dropped.
				if (requested == page) {
					getOrderSuccess(res.getOrders());
				}
			}
			
			@Override
			public void onFail(String msg) {
				super.onFail(msg);
				getOrderFail();
			}
		});                      
	}
	
	private void init() {
		topTitle.setText(R.string.guanrdin_string);
		no_data_tips.setText(R.string.no_care);

		mAdapter = new MonitoringAdapter(this);
		mRecyclerView.setSwipeRefreshColors(ContextCompat.getColor(this, R.color.bt_black));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.setRefreshAction(new Action() {

			@Override
			public void onAction() {
				// Resetting page to 1 also makes getOrderSuccess treat the reply as a full
				// replacement.
				page = 1;
				getMonitoringlist(false);
			}
		});

		mRecyclerView.setLoadMoreAction(new Action() {
			@Override
			public void onAction() {
				getMonitoringlist(false);
			}
		});

		// 选中item后出发
		mRecyclerView.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<GuarderOrders>() {

			@Override
			public void onItemClick(GuarderOrders data) {
				
				Intent intent = new Intent(MonitoringActivity.this, MonitoringDetailActivity.class);
				// The extra key must match the one MonitoringDetailActivity reads with
				// getSerializableExtra, or the detail screen finishes at once.
				intent.putExtra("guanrderOrders", data);
				startActivityForResult(intent,201);				
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// 返回界面
			finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.MONITORING);
		// onCreate does not load, so this is both the first load and the reload after returning
		// from the detail screen.
		page = 1;
		getMonitoringlist(true);
	}
    
	private void getOrderSuccess(List<GuarderOrders> orders){
		mRecyclerView.dismissSwipeRefresh();
		
		// page still equals the requested page here, so page 1 means a refresh or resume reply
		// that replaces the whole list.
		if (page == 1) {
			mAdapter.clear();
			if (orders != null) {
				mAdapter.addAll(orders);
			}
			mRecyclerView.getRecyclerView().scrollToPosition(0);

			if (orders == null || orders.size() == 0) {
				empty_view.setVisibility(View.VISIBLE);
				// This return also skips page++ below, so after an empty first page, page stays 1.
				return;
			} else {
				empty_view.setVisibility(View.GONE);
			}

		} else {
			if (orders != null) {
				mAdapter.addAll(orders);
			}
		}

		// For example, 10 orders on a page leave load-more active, while 4 call showNoMore.
		if (orders == null || orders.size() < PAGE_SIZE) {
			mRecyclerView.showNoMore();
		}

		// Only replies that were not an empty first page advance page, e.g. from 1 to 2 after a
		// full first page.
		page++;
	}
	
	private void getOrderFail() {
		mRecyclerView.dismissSwipeRefresh();
	}

}
