/*
 * Shows the user's point total and a paged list of point detail records in a pull-to-refresh list.
 * init wires refresh to getPoint, which reloads from page 1 and fetches the total first, and wires
 * load-more to getPoints, which asks for the current page alone; both hand their list to
 * getPointSuccess. The fields page and isRefresh carry state from a request to its result: page
 * names the next page to fetch and advances after each accepted result, while isRefresh tells
 * getPointSuccess whether to replace or append. A result whose captured page no longer matches
 * page is ignored.
 */
package net.dorlevik.etrip.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.PointAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.GetCustomerPointDetailResponse;
import net.dorlevik.etrip.http.bean.response.GetCustomerPointResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.Action;
import net.dorlevik.etrip.vo.UserPoint;

public class PointActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.empty_view)
    private View                 empty_view;
    @ViewInject(R.id.title_right)
    private TextView             title_right;
    @ViewInject(R.id.recycler_view)
    private RefreshRecyclerView  mRecyclerView;
    @ViewInject(R.id.total_point)
    private TextView             total_point;
    @ViewInject(R.id.no_data_tips)
    private TextView             no_data_tips;
    @ViewInject(R.id.title_top)
    private TextView             topTitle;
    private PointAdapter         mAdapter;
    /**
     * Set just before getPointSuccess runs: true replaces the adapter contents, false appends to
     * them.
     */
    private boolean              isRefresh;
    /**
     * Next page to ask for, counted from 1; reset to 1 on refresh and incremented after each
     * accepted result, even an empty one.
     */
    private int                  page          = 1;
    /**
     * Page size sent to the server, and also the threshold: a page shorter than this means there
     * is no more data.
     */
    private int                  PAGE_SIZE     = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        topTitle.setText(R.string.point_list);
        title_right.setVisibility(View.GONE);
        no_data_tips.setText(R.string.point_list_none);
        mAdapter = new PointAdapter(this);
        mRecyclerView.setSwipeRefreshColors(ContextCompat.getColor(this, R.color.bt_black));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Reset before calling getPoint so the chained detail request and the staleness
                // check both use page 1.
                page = 1;
                getPoint(false);
            }
        });
        mRecyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                getPoints();
            }
        });
        // The first load shows the progress dialog, unlike a pull-to-refresh.
        getPoint(true);
    }

    /**
     * Reloads from the first page: fetches the point total, then chains page `page` of the detail
     * list. Sets isRefresh with the answer so getPointSuccess clears the list. isDialog true shows
     * the default progress dialog; a pull-to-refresh passes false because the swipe spinner
     * already shows.
     */
    private void getPoint(boolean isDialog) {
        // Captured so onSuccess can tell whether a refresh reset page while this request was in
        // flight.
        final int requested = page;
        ApiRequest.getInstance()
                  .getCustomerPoint()
                  .flatMap(new Function<GetCustomerPointResponse, ObservableSource<GetCustomerPointDetailResponse>>() {
                      @Override
                      public ObservableSource<GetCustomerPointDetailResponse> apply(@NonNull GetCustomerPointResponse getCustomerPointResponse) throws Exception {
                          // The total is shown as soon as it arrives, before the detail page is
                          // requested.
                          total_point.setText(String.valueOf(getCustomerPointResponse.getPoint()));
                          return ApiRequest.getInstance().getCustomerPointDetail(page, PAGE_SIZE);
                      }
                  })
                  .subscribe(new ApiCallBack<GetCustomerPointDetailResponse>(this, isDialog ? R.string.progress_default : 0) {
                      @Override
                      public void onSuccess(GetCustomerPointDetailResponse getCustomerPointDetailResponse) {
                          if (requested == page) {
                              isRefresh = true;
                              getPointSuccess(getCustomerPointDetailResponse.getDetail());
                          }
                      }

                      @Override
                      public void onFail(String errMsg) {
                          super.onFail(errMsg);
                          getPointFail();
                      }
                  });
    }

    /**
     * Appends the next page. Clearing isRefresh makes getPointSuccess add to the list, not replace
     * it. No progress dialog, since the load-more footer shows progress. A refresh resets page, so
     * the answer of a load-more asked before it is dropped.
     */
    private void getPoints() {
        // Example: with page at 3, a load-more captures 3; if a refresh sets page to 1 before the
        // answer comes, 3 != 1 and the answer is skipped.
        final int requested = page;
        ApiRequest.getInstance()
                  .getCustomerPointDetail(page, PAGE_SIZE)
                  .subscribe(new ApiCallBack<GetCustomerPointDetailResponse>(this, 0) {
                      @Override
                      public void onSuccess(GetCustomerPointDetailResponse getCustomerPointDetailResponse) {
                          if (requested == page) {
                              isRefresh = false;
                              getPointSuccess(getCustomerPointDetailResponse.getDetail());
                          }
                      }

                      @Override
                      public void onFail(String errMsg) {
                          super.onFail(errMsg);
                          getPointFail();
                      }
                  });
    }

    @Override
    public void onClick(View v) {
        // Only title_back is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the swipe spinner and advances page before branching, so a later load-more asks for
     * the following page. Example with PAGE_SIZE 10: a refresh returning 10 rows fills the list
     * and leaves load-more enabled; a later page of 4 rows is appended and, being under 10,
     * triggers showNoMore.
     */
    public void getPointSuccess(List<UserPoint> userPoints) {
        mRecyclerView.dismissSwipeRefresh();
        page ++;
        if (isRefresh) {
            mAdapter.clear();
            if (userPoints != null) {
                mAdapter.addAll(userPoints);
            }
            // Only a refresh jumps back to the top; appended pages keep the scroll position.
            mRecyclerView.getRecyclerView().scrollToPosition(0);
            if (userPoints == null || userPoints.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                // Returning here skips showNoMore, so an empty first page shows only the empty
                // view.
                return ;
            } else {
                empty_view.setVisibility(View.GONE);
            }
        } else {
            if (userPoints != null) {
                mAdapter.addAll(userPoints);
            }
        }
        // A null list counts as a short page.
        if (userPoints == null || userPoints.size() < PAGE_SIZE) {
            mRecyclerView.showNoMore();
        }
    }

    /**
     * On failure only the spinner is hidden; page is left unchanged, so the next load-more retries
     * the same page.
     */
    public void getPointFail() {
        mRecyclerView.dismissSwipeRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as current in UiManager each time it comes to the foreground.
        UiManager.getInstance().setCurActivityName(ActName.POINT);
    }

}
