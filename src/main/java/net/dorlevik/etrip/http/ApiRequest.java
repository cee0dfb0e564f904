/*
 * Wraps the Retrofit ApiService so screens get Observables of typed answers. Each public method
 * builds a form with params: the stored token first, then its own fields. Some methods add fields
 * with withBean or build a multipart body instead. The request goes through call, which turns
 * error codes into exceptions and stores a login's token in the cookie preferences, then applies
 * RxUtils.switchThread. Positions are converted from the map's coordinates to the server's GPS
 * form where a method needs them. The client and service are static and built once; reset drops
 * them so that a changed server address takes effect.
 */
package net.dorlevik.etrip.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.http.bean.response.ApplyOrderGuarderResponse;
import net.dorlevik.etrip.http.bean.response.BindMobileResponse;
import net.dorlevik.etrip.http.bean.response.CancelOrderResponse;
import net.dorlevik.etrip.http.bean.response.CashPayResponse;
import net.dorlevik.etrip.http.bean.response.ChangeMobileResponse;
import net.dorlevik.etrip.http.bean.response.CheckVersionResponse;
import net.dorlevik.etrip.http.bean.response.CreateOrderResponse;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.http.bean.response.CustomerThirdPartLoginResponse;
import net.dorlevik.etrip.http.bean.response.EvaluateOrderResponse;
import net.dorlevik.etrip.http.bean.response.FeedbackResponse;
import net.dorlevik.etrip.http.bean.response.GetAliPayInfoResponse;
import net.dorlevik.etrip.http.bean.response.GetByHandOrderDetailResponse;
import net.dorlevik.etrip.http.bean.response.GetByHandOrdersResponse;
import net.dorlevik.etrip.http.bean.response.GetCarInFoResponse;
import net.dorlevik.etrip.http.bean.response.GetCouponsResponse;
import net.dorlevik.etrip.http.bean.response.GetCustomerPointDetailResponse;
import net.dorlevik.etrip.http.bean.response.GetCustomerPointResponse;
import net.dorlevik.etrip.http.bean.response.GetEvaluateTagsResponse;
import net.dorlevik.etrip.http.bean.response.GetFeeStrategiesResponse;
import net.dorlevik.etrip.http.bean.response.GetHistoryOrderDetailsResponse;
import net.dorlevik.etrip.http.bean.response.GetHistoryOrdersResponse;
import net.dorlevik.etrip.http.bean.response.GetLineResponse;
import net.dorlevik.etrip.http.bean.response.GetMessageResponse;
import net.dorlevik.etrip.http.bean.response.GetOrderTrackingResponse;
import net.dorlevik.etrip.http.bean.response.GetTrackInfoResponse;
import net.dorlevik.etrip.http.bean.response.GetUsableCarsResponse;
import net.dorlevik.etrip.http.bean.response.GetVerifyCodeResponse;
import net.dorlevik.etrip.http.bean.response.GetWeixinPayInfoResponse;
import net.dorlevik.etrip.http.bean.response.GuarderOrdersPesponse;
import net.dorlevik.etrip.http.bean.response.HttpResponse;
import net.dorlevik.etrip.http.bean.response.PaySuccessResponse;
import net.dorlevik.etrip.http.bean.response.UpdateCustomerInfoResponse;
import net.dorlevik.etrip.http.bean.response.VerifyMobileResponse;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.map.MapUtil;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.utils.RxUtils;
import net.dorlevik.etrip.vo.CurrentOrder;
import net.dorlevik.etrip.vo.CustomerInfo;
import net.dorlevik.etrip.vo.Gps;
import net.dorlevik.etrip.vo.Origin;
import net.dorlevik.etrip.vo.ThirdPartUserInfo;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazy singleton for the trip server's calls at Constants.SERVICE_URL. Every call sends flat form
 * fields named like the beans' fields, plus the session token; an answer whose code is not
 * HttpResponse.SUCCESS ends the Observable with ApiException or TokenInvalidException.
 */
public class ApiRequest {
    /**
     * Shared by every instance and built only while null, so it keeps the base URL it was built
     * with until reset.
     */
    private static Retrofit retrofit;
    private static ApiService apiService;
    private static ApiRequest instance;

    /**
     * Creates the instance on first use; later calls return the same one until reset clears it.
     */
    public static ApiRequest getInstance() {
        if (instance == null) {
            instance = new ApiRequest();
        }
        return instance;
    }

    /**
     * Drops the client, so the next call goes to the current Constants.SERVICE_URL.
     */
    public static void reset() {
        // All three must be cleared: a new instance alone would reuse the static retrofit and its
        // old base URL.
        instance = null;
        retrofit = null;
        apiService = null;
    }

    /**
     * Reads Constants.SERVICE_URL at this moment; Retrofit needs that base URL to end with '/'.
     */
    private ApiRequest() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(new OkHttpClient()).baseUrl(Constants.SERVICE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        }
        if (apiService == null) {
            apiService = retrofit.create(ApiService.class);
        }
    }

    /**
     * Holds the session token under the key "token"; call writes it after a login and params puts
     * it into every form.
     */
    private static SharedPreferences cookie() {
        return CustomAppllication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }

    /**
     * The form of a call: the token, then key/value pairs; null values are left out.
     */
    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Before any login there is no stored token, so the field goes with the default value.
        params.put("token", cookie().getString("token", ""));
        // Reads the arguments two at a time, and a trailing key with no value is ignored. For
        // example, params("page", 2, "pageSize", 10) gives token, page=2 and pageSize=10. A null
        // value, such as a null orderTime in createOrder, leaves that key out.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                // String.valueOf turns a Long id into its digits and a double such as 22.5 into
                // "22.5".
                params.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    /**
     * Adds a bean's fields to the form, under their own names.
     */
    private static Map<String, String> withBean(Map<String, String> params, Object bean) {
        // Gson leaves out null fields by default, so only set fields are added. A bean field named
        // like an earlier key replaces that key's value.
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
            params.put(e.getKey(), e.getValue().getAsString());
        }
        return params;
    }

    /**
     * The server's GPS of a position in the map's coordinates, which the app holds; 0, 0 (no
     * position, as a charter's line has) stays so.
     */
    private static Gps wgs(EasyMap map, double lat, double lon) {
        // Both values must be exactly zero; a point at latitude 0 with a nonzero longitude is
        // still converted.
        return lat == 0 && lon == 0 ? new Gps(0, 0) : map.getWgsLocation(new Gps(lat, lon));
    }

    /**
     * Checks the result code, keeps a login's token, and switches threads.
     */
    private static <T extends HttpResponse> Observable<T> call(Observable<T> observable) {
        return observable.map(new Function<T, T>() {
            @Override
            public T apply(T response) throws Exception {
                // The token check comes first, so an ended session raises TokenInvalidException
                // rather than the general ApiException, and subscribers can tell the two apart.
                if (response.getCode() == HttpResponse.TOKEN_INVALID) {
                    throw new TokenInvalidException(response.getMsg());
                }
                if (response.getCode() != HttpResponse.SUCCESS) {
                    throw new ApiException(response.getMsg());
                }
                // Only a successful login answer that carries a token replaces the stored one.
                // commit writes it at once, so the next call's params already sends it.
                if (response instanceof CustomerLoginResponse && ((CustomerLoginResponse) response).getToken() != null) {
                    cookie().edit().putString("token", ((CustomerLoginResponse) response).getToken()).commit();
                }
                return response;
            }
        }).compose(RxUtils.<T>switchThread());
    }

    public Observable<CustomerLoginResponse> customerLogin(String mobile, String verifyCode) {
        // keepLogin sits inside call, so it sees the answer before call's code check throws.
        return call(keepLogin(apiService.customerLogin(params("mobile", mobile, "verifyCode", verifyCode)), mobile, verifyCode));
    }

    /**
     * On success keeps mobile and code in PassengerConst, which BaseActivity.saveLoginInfo stores
     * for the next start.
     */
    private static <T extends HttpResponse> Observable<T> keepLogin(Observable<T> observable, final String mobile,
                                                                    final String verifyCode) {
        return observable.map(new Function<T, T>() {
            @Override
            public T apply(T response) {
                // Repeats the success check because this map runs before call's, and it must not
                // keep the mobile and code of a failed login.
                if (response.getCode() == HttpResponse.SUCCESS) {
                    PassengerConst.mobile = mobile;
                    PassengerConst.verifyCode = verifyCode;
                }
                return response;
            }
        });
    }

    public Observable<GetFeeStrategiesResponse> getFeeStrategies() {
        return call(apiService.getFeeStrategies(params()));
    }

    public Observable<GetVerifyCodeResponse> getVerifyCode(String mobile) {
        return call(apiService.getVerifyCode(params("mobile", mobile)));
    }

    public Observable<BindMobileResponse> bindMobile(String mobile, String verifyCode, ThirdPartUserInfo info) {
        // The third-party fields are sent in the same form as the mobile and code; on success the
        // login is kept as for customerLogin.
        return call(keepLogin(apiService.bindMobile(withBean(params("mobile", mobile, "verifyCode", verifyCode), info)),
                mobile, verifyCode));
    }

    public Observable<CustomerThirdPartLoginResponse> customerThirdPartLogin(ThirdPartUserInfo info) {
        // Sends only the token and the bean's non-null fields.
        return call(apiService.customerThirdPartLogin(withBean(params(), info)));
    }

    /**
     * Sends a code to the new number, which waits in PassengerConst.mobileTemporary for verifyMobile.
     */
    public Observable<ChangeMobileResponse> changeMobile(String newMobile) {
        // Set before the request is subscribed, so the number stays here even if the request
        // fails. verifyMobile sends whichever number was set last.
        PassengerConst.mobileTemporary = newMobile;
        return call(apiService.changeMobile(params("mobile", newMobile)));
    }

    public Observable<VerifyMobileResponse> verifyMobile(String verifyCode) {
        // If changeMobile was never called, mobileTemporary is null and the mobile field is left
        // out of the form.
        return call(apiService.verifyMobile(params("mobile", PassengerConst.mobileTemporary, "verifyCode", verifyCode)));
    }

    public Observable<GetLineResponse> getLine() {
        return call(apiService.getLine(params()));
    }

    /**
     * A multipart form: the customer's fields and, when the file is there, the photo.
     */
    public Observable<UpdateCustomerInfoResponse> updateCustomerInfo(CustomerInfo info, String filePath) {
        // Every form field, the token included, goes as a text part of the multipart body.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> form = withBean(params(), info);
        EasyMap easyMap = MapUtil.getEasyMap();
        // A map instance is fetched only for these two conversions and destroyed right after them.
        Gps home = wgs(easyMap, info.getHomeLat(), info.getHomeLon());
        Gps comp = wgs(easyMap, info.getCompLat(), info.getCompLon());
        easyMap.destroyInstance();
        // putAll replaces the bean's own homeLat, homeLon, compLat and compLon, which were in the
        // map's coordinates, with the converted values.
        form.putAll(params("homeLat", home.getLat(), "homeLon", home.getLon(),
                "compLat", comp.getLat(), "compLon", comp.getLon()));
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        // A null path, or one that is not a regular file, sends no photo part. The part is
        // labelled image/jpeg whatever the file holds.
        if (filePath != null && new File(filePath).isFile()) {
            File file = new File(filePath);
            body.addFormDataPart("photo", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        return call(apiService.updateCustomerInfo(body.build()));
    }

    public Observable<GetUsableCarsResponse> getUsableCars(Gps wgsGps) {
        // The caller passes a position already in the server's GPS form; nothing is converted
        // here.
        return call(apiService.getUsableCars(params("lat", wgsGps.getLat(), "lon", wgsGps.getLon())));
    }

    /**
     * Also makes the order OrderManager's current one, which the caller's onSuccess completes.
     */
    public Observable<CreateOrderResponse> createOrder(Origin start, Origin end, int carType, int orderType,
                                                       int orderMode, String orderTime, int tip, int isShared,
                                                       String mobile, String carNo) {
        // The local order keeps the map's coordinates and the tip as serviceCost; only the
        // request's copy is converted. It is set before the request runs, whatever the server
        // answers.
        CurrentOrder order = new CurrentOrder();
        order.setCarType(carType);
        order.setOrderType(orderType);
        order.setOrderLat(start.getPointLat());
        order.setOrderLon(start.getPointLon());
        order.setPickupPlace(start.getAddress());
        order.setDestLat(end.getPointLat());
        order.setDestLon(end.getPointLon());
        order.setDestPlace(end.getAddress());
        order.setServiceCost(tip);
        OrderManager.getInstance().setCurrentOrder(order);
        EasyMap easyMap = MapUtil.getEasyMap();
        Gps from = wgs(easyMap, start.getPointLat(), start.getPointLon());
        Gps to = wgs(easyMap, end.getPointLat(), end.getPointLon());
        easyMap.destroyInstance();
        // The picker gives the display pattern; the server reads the API pattern.
        Date time = orderTime == null ? null : DateUtil.parseDate(orderTime, DateUtil.dateTimePattern);
        // When parsing gives null, the text is sent as the caller gave it; a null orderTime is
        // left out of the form.
        if (time != null) {
            orderTime = DateUtil.getDate(time, DateUtil.dateTimeApiPattern);
        }
        return call(apiService.createOrder(params("orderLat", from.getLat(), "orderLon", from.getLon(),
                "pickupPlace", start.getAddress(), "destLat", to.getLat(), "destLon", to.getLon(),
                "destPlace", end.getAddress(), "carType", carType, "orderType", orderType, "orderMode", orderMode,
                "orderTime", orderTime, "serviceCost", tip, "isShared", isShared, "mobile", mobile, "carNo", carNo)));
    }

    public Observable<GetOrderTrackingResponse> getOrderTracking(Long orderId) {
        // A null orderId is left out of the form, as in every call that takes a Long.
        return call(apiService.getOrderTracking(params("orderId", orderId)));
    }

    public Observable<GetTrackInfoResponse> getTrackInfo(String carNo, String startTime, String endTime) {
        // The times are sent exactly as given; unlike createOrder, no pattern is converted here.
        return call(apiService.getTrackInfo(params("carNo", carNo, "startTime", startTime, "endTime", endTime)));
    }

    public Observable<CancelOrderResponse> cancelOrder(Long orderId, int reason, String description) {
        // reason is always sent; a null description is left out.
        return call(apiService.cancelOrder(params("orderId", orderId, "reason", reason, "description", description)));
    }

    public Observable<GetHistoryOrdersResponse> getHistoryOrders(int page, int pageSize) {
        return call(apiService.getHistoryOrders(params("page", page, "pageSize", pageSize)));
    }

    public Observable<GetHistoryOrderDetailsResponse> getOrderDetails(Long orderId) {
        return call(apiService.getOrderDetails(params("orderId", orderId)));
    }

    public Observable<EvaluateOrderResponse> evaluateOrder(Long orderId, String carNo, String driverNo,
                                                           int evaluationType, String tags, String content) {
        // The tags travel as one string in evaluationTags, and the content as evaluationContent.
        return call(apiService.evaluateOrder(params("orderId", orderId, "carNo", carNo, "driverNo", driverNo,
                "evaluationType", evaluationType, "evaluationTags", tags, "evaluationContent", content)));
    }

    public Observable<HttpResponse> evaluateByHandOrder(Long orderId, String carNo, String driverNo,
                                                        int evaluationType, String tags, String content) {
        // Sends the same form as evaluateOrder to the by-hand order call; the answer is the plain
        // HttpResponse.
        return call(apiService.evaluateByHandOrder(params("orderId", orderId, "carNo", carNo, "driverNo", driverNo,
                "evaluationType", evaluationType, "evaluationTags", tags, "evaluationContent", content)));
    }

    public Observable<FeedbackResponse> feedback(String content, int type) {
        return call(apiService.feedback(params("content", content, "type", type)));
    }

    public Observable<GetCustomerPointResponse> getCustomerPoint() {
        return call(apiService.getCustomerPoint(params()));
    }

    public Observable<GetCustomerPointDetailResponse> getCustomerPointDetail(int page, int pageSize) {
        return call(apiService.getCustomerPointDetail(params("page", page, "pageSize", pageSize)));
    }

    public Observable<GetByHandOrdersResponse> getByHandOrders(int page, int pageSize) {
        return call(apiService.getByHandOrders(params("page", page, "pageSize", pageSize)));
    }

    public Observable<GetByHandOrderDetailResponse> getByHandOrderDetail(Long orderId) {
        return call(apiService.getByHandOrderDetail(params("orderId", orderId)));
    }

    /**
     * The tags for an evaluation type, 1 (5 stars) to 5 (1 star).
     */
    public Observable<GetEvaluateTagsResponse> getEvaluateTags(int evaluationType) {
        return call(apiService.getEvaluateTags(params("evaluationType", evaluationType)));
    }

    /**
     * Ties a by-hand order (scanned from the car's QR code) to the passenger.
     */
    public Observable<HttpResponse> relationOrder(Long id) {
        // The id is sent under orderId, like the other order calls.
        return call(apiService.relationOrder(params("orderId", id)));
    }

    public Observable<ApplyOrderGuarderResponse> ApplyOrderGuarder(String guarderPhone, Long orderId) {
        return call(apiService.ApplyOrderGuarder(params("guarderPhone", guarderPhone, "orderId", orderId)));
    }

    public Observable<GuarderOrdersPesponse> getMessageGuardian(int page, int pageSize) {
        return call(apiService.getMessageGuardian(params("page", page, "pageSize", pageSize)));
    }

    public Observable<GetMessageResponse> getMessage(int page, int pageSize) {
        return call(apiService.getMessage(params("page", page, "pageSize", pageSize)));
    }

    public Observable<CheckVersionResponse> checkVersion() {
        // Sends only the token.
        return call(apiService.checkVersion(params()));
    }

    public Observable<GetCarInFoResponse> GetCarInfo(String carNo) {
        return call(apiService.GetCarInfo(params("carNo", carNo)));
    }

    public Observable<ApplyOrderGuarderResponse> CustomerAlarm(Long orderId) {
        // CustomerAlarm and TakeAlarmPhoto both send only the order id and share
        // ApplyOrderGuarderResponse as their answer type.
        return call(apiService.CustomerAlarm(params("orderId", orderId)));
    }

    /**
     * type 1: coupons still valid; 2: expired.
     */
    public Observable<GetCouponsResponse> getCoupons(int page, int pageSize, int type) {
        return call(apiService.getCoupons(params("page", page, "pageSize", pageSize, "type", type)));
    }

    public Observable<ApplyOrderGuarderResponse> TakeAlarmPhoto(Long orderId) {
        return call(apiService.TakeAlarmPhoto(params("orderId", orderId)));
    }

    public Observable<CashPayResponse> cashPay(long orderId, double amount, String couponNumber) {
        // cashPay takes a primitive long, so its order id is always sent, while the pay-info calls
        // leave a null Long out. A null couponNumber is left out in all three calls.
        return call(apiService.cashPay(params("orderId", orderId, "amount", amount, "couponNumber", couponNumber)));
    }

    public Observable<GetAliPayInfoResponse> getAliPayInfo(Long orderId, double amount, String couponNumber) {
        return call(apiService.getAliPayInfo(params("orderId", orderId, "amount", amount, "couponNumber", couponNumber)));
    }

    public Observable<GetWeixinPayInfoResponse> getWeixinPayInfo(Long orderId, double amount, String couponNumber) {
        return call(apiService.getWeixinPayInfo(params("orderId", orderId, "amount", amount, "couponNumber", couponNumber)));
    }

    public Observable<PaySuccessResponse> paySuccess(Long orderId) {
        // As for every call, a code other than SUCCESS ends the Observable with an error, so
        // onNext means the server accepted the payment report.
        return call(apiService.paySuccess(params("orderId", orderId)));
    }
}
