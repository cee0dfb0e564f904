package net.dorlevik.etrip.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.Callable;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.GetAliPayInfoResponse;
import net.dorlevik.etrip.http.bean.response.GetWeixinPayInfoResponse;
import net.dorlevik.etrip.http.bean.response.PaySuccessResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.RxUtils;

/**
 * Online payment of an order: asks the trip server for the pay info of the channel, hands it to
 * that channel's SDK, and tells the server when the SDK answers paid.
 */
public class OnlinePayManager {
    /** The channel codes that OrderActivity passes. */
    public static final int CHANNEL_ALIPAY = 1;
    public static final int CHANNEL_WEIXIN = 2;
    /** Alipay's result status of a paid order. */
    private static final String ALIPAY_PAID = "9000";

    /**
     * One manager for the whole app, created on first use.
     */
    private static OnlinePayManager instance;

    public static OnlinePayManager getInstance() {
        if (instance == null) {
            instance = new OnlinePayManager();
        }
        return instance;
    }

    public void pay(final Activity activity, int channel, double amount, final Long orderId, String couponNumber) {
        // A channel code other than these two does nothing: no request and no toast.
        if (channel == CHANNEL_ALIPAY) {
            ApiRequest.getInstance().getAliPayInfo(orderId, amount, couponNumber)
                    .subscribe(new ApiCallBack<GetAliPayInfoResponse>(activity, R.string.progress_default) {
                        @Override
                        public void onSuccess(GetAliPayInfoResponse response) {
                            // The orderId is kept so that the server can be told about it once
                            // Alipay answers paid.
                            aliPay(activity, response.getOrderInfo(), orderId);
                        }
                    });
        } else if (channel == CHANNEL_WEIXIN) {
            ApiRequest.getInstance().getWeixinPayInfo(orderId, amount, couponNumber)
                    .subscribe(new ApiCallBack<GetWeixinPayInfoResponse>(activity, R.string.progress_default) {
                        @Override
                        public void onSuccess(GetWeixinPayInfoResponse response) {
                            // WeChat answers later through its own callback; a request it did not take is unpaid.
                            PayReq req = response.getPayReq();
                            // The WeChat API is created with the appId from the server's request.
                            // If sendReq returns false, WeChat did not take the request, so no
                            // answer will come.
                            if (req == null || !WXAPIFactory.createWXAPI(activity, req.appId).sendReq(req)) {
                                UiManager.getInstance().showShortToast(activity.getString(R.string.pay_unpaid));
                            }
                        }
                    });
        }
    }

    /**
     * Alipay's PayTask blocks until the payer is done, so it runs on an IO thread.
     */
    private void aliPay(final Activity activity, final String orderInfo, final Long orderId) {
        // fromCallable runs payV2 only on subscription, so switchThread puts that blocking call on
        // an IO thread. The result map then comes back on the main thread, where the toasts are
        // made.
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                return new PayTask(activity).payV2(orderInfo, true);
            }
        }).compose(RxUtils.<Map<String, String>>switchThread()).subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> result) {
                // Any status other than 9000, including a missing one, counts as unpaid, and the
                // server is not told.
                if (!ALIPAY_PAID.equals(result.get("resultStatus"))) {
                    UiManager.getInstance().showShortToast(activity.getString(R.string.pay_unpaid));
                    return;
                }
                // The server hears of the payment only after Alipay reports 9000.
                ApiRequest.getInstance().paySuccess(orderId).subscribe(new ApiCallBack<PaySuccessResponse>(activity) {
                    @Override
                    public void onSuccess(PaySuccessResponse response) {
                        UiManager.getInstance().showShortToast(activity.getString(R.string.pay_success));
                    }
                });
            }
        });
    }
}
