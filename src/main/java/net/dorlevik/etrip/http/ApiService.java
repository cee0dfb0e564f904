/*
 * Retrofit interface for the backend: each method POSTs to a ".do" path resolved against the base
 * URL of the Retrofit instance that creates it. Almost every call is form-encoded from a String
 * map through @FieldMap, so the caller decides every field name. Retrofit rejects null keys or
 * values in such a map with IllegalArgumentException. Each method returns a cold Observable, so no
 * request is sent until something subscribes, typically an ApiCallBack. The response type picks
 * the Gson target. Several endpoints share a type, and two use the bare HttpResponse.
 */
package net.dorlevik.etrip.http;

import io.reactivex.Observable;

import java.util.Map;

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
import net.dorlevik.etrip.http.bean.response.GetCustomerCancelReasonsResponse;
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
import net.dorlevik.etrip.http.bean.response.GetUsableCouponsResponse;
import net.dorlevik.etrip.http.bean.response.GetVerifyCodeResponse;
import net.dorlevik.etrip.http.bean.response.GetWeiXinPrePayIdResponse;
import net.dorlevik.etrip.http.bean.response.GetWeixinPayInfoResponse;
import net.dorlevik.etrip.http.bean.response.GetYsPayInfoResponse;
import net.dorlevik.etrip.http.bean.response.GuarderOrdersPesponse;
import net.dorlevik.etrip.http.bean.response.HttpResponse;
import net.dorlevik.etrip.http.bean.response.PaySuccessResponse;
import net.dorlevik.etrip.http.bean.response.UpdateCustomerInfoResponse;
import net.dorlevik.etrip.http.bean.response.VerifyMobileResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Also the template for the other form-encoded calls: the whole params map becomes the request
     * body as key=value pairs.
     */
    @FormUrlEncoded
    @POST("CustomerLogin.do")
    Observable<CustomerLoginResponse> customerLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("CustomerThirdPartLogin.do")
    Observable<CustomerThirdPartLoginResponse> customerThirdPartLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("BindMobile.do")
    Observable<BindMobileResponse> bindMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("ChangeMobile.do")
    Observable<ChangeMobileResponse> changeMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("VerifyMobile.do")
    Observable<VerifyMobileResponse> verifyMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetVerifyCode.do")
    Observable<GetVerifyCodeResponse> getVerifyCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetLine.do")
    Observable<GetLineResponse> getLine(@FieldMap Map<String, String> params);

    @POST("UpdateCustomerInfo.do")
    Observable<UpdateCustomerInfoResponse> updateCustomerInfo(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("GetUsableCars.do")
    Observable<GetUsableCarsResponse> getUsableCars(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("CreateOrder.do")
    Observable<CreateOrderResponse> createOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetOrderTracking.do")
    Observable<GetOrderTrackingResponse> getOrderTracking(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetTrackInfo.do")
    Observable<GetTrackInfoResponse> getTrackInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("CancelOrder.do")
    Observable<CancelOrderResponse> cancelOrder(@FieldMap Map<String, String> params);

    /**
     * Returns CustomerLoginResponse, the same type as customerLogin, so a token check and a login
     * can be handled by the same response code.
     */
    @FormUrlEncoded
    @POST("CheckToken.do")
    Observable<CustomerLoginResponse> checkToken(@FieldMap Map<String, String> params);

    /**
     * The method name differs from the server path, which is GetCustomerHistoryOrders. Search by
     * the path string when tracing server behaviour.
     */
    @FormUrlEncoded
    @POST("GetCustomerHistoryOrders.do")
    Observable<GetHistoryOrdersResponse> getHistoryOrders(@FieldMap Map<String, String> params);

    /**
     * Posts to GetCustomerOrderDetails but is parsed as GetHistoryOrderDetailsResponse, the detail
     * type for entries from getHistoryOrders.
     */
    @FormUrlEncoded
    @POST("GetCustomerOrderDetails.do")
    Observable<GetHistoryOrderDetailsResponse> getOrderDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("EvaluateOrder.do")
    Observable<EvaluateOrderResponse> evaluateOrder(@FieldMap Map<String, String> params);

    /**
     * Typed as the base HttpResponse, so Gson fills only the common fields and any extra payload
     * from the server is ignored.
     */
    @FormUrlEncoded
    @POST("EvaluateByHandOrder.do")
    Observable<HttpResponse> evaluateByHandOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetCustomerCancelReasons.do")
    Observable<GetCustomerCancelReasonsResponse> getCustomerCancelReasons(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("FeedBack.do")
    Observable<FeedbackResponse> feedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetCustomerPoint.do")
    Observable<GetCustomerPointResponse> getCustomerPoint(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetCustomerPointDetail.do")
    Observable<GetCustomerPointDetailResponse> getCustomerPointDetail(@FieldMap Map<String, String> params);

    /**
     * The by-hand order list has its own detail call at getByHandOrderDetail and its own
     * evaluation call at evaluateByHandOrder, separate from the regular order endpoints.
     */
    @FormUrlEncoded
    @POST("GetByHandOrders.do")
    Observable<GetByHandOrdersResponse> getByHandOrders(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetByHandOrderDetail.do")
    Observable<GetByHandOrderDetailResponse> getByHandOrderDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetEvaluateTags.do")
    Observable<GetEvaluateTagsResponse> getEvaluateTags(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetAliPayInfo.do")
    Observable<GetAliPayInfoResponse> getAliPayInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("PaySuccess.do")
    Observable<PaySuccessResponse> paySuccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetWeixinPayInfo.do")
    Observable<GetWeixinPayInfoResponse> getWeixinPayInfo(@FieldMap Map<String, String> params);

    /**
     * Hits a different path but reuses GetAliPayInfoResponse, so both Alipay variants must return
     * the same JSON shape.
     */
    @FormUrlEncoded
    @POST("GetHfAliPayInfo.do")
    Observable<GetAliPayInfoResponse> getHfAliPayInfo(@FieldMap Map<String, String> params);

    /**
     * Likewise shares GetWeixinPayInfoResponse with getWeixinPayInfo.
     */
    @FormUrlEncoded
    @POST("GetHfWeixinPayInfo.do")
    Observable<GetWeixinPayInfoResponse> getHfWeixinPayInfo(@FieldMap Map<String, String> params);

    /**
     * Like evaluateByHandOrder, only the base HttpResponse fields are parsed.
     */
    @FormUrlEncoded
    @POST("RelationOrder.do")
    Observable<HttpResponse> relationOrder(@FieldMap Map<String, String> params);

    /**
     * ApplyOrderGuarderResponse is also the result type of CustomerAlarm and TakeAlarmPhoto, so
     * changing that class affects all three calls.
     */
    @FormUrlEncoded
    @POST("ApplyOrderGuarder.do")
    Observable<ApplyOrderGuarderResponse> ApplyOrderGuarder(@FieldMap Map<String, String> params);
    /**
     * Despite the method name, this posts to GetGuarderOrder and parses GuarderOrdersPesponse.
     */
    @FormUrlEncoded
    @POST("GetGuarderOrder.do")
    Observable<GuarderOrdersPesponse> getMessageGuardian(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("GetMessage.do")
    Observable<GetMessageResponse> getMessage(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("CheckVersion.do")
    Observable<CheckVersionResponse> checkVersion(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("GetCarInfo.do")
    Observable<GetCarInFoResponse> GetCarInfo(@FieldMap Map<String, String> params);
    /**
     * Shares ApplyOrderGuarderResponse with ApplyOrderGuarder and TakeAlarmPhoto.
     */
    @FormUrlEncoded
    @POST("CustomerAlarm.do")
    Observable<ApplyOrderGuarderResponse> CustomerAlarm(@FieldMap Map<String, String> params);
    /**
     * Posts to GetUserCoupons. getUsableCoupons below is a separate endpoint with its own response
     * type.
     */
    @FormUrlEncoded
    @POST("GetUserCoupons.do")
    Observable<GetCouponsResponse> getCoupons(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("TakeAlarmPhoto.do")
    Observable<ApplyOrderGuarderResponse> TakeAlarmPhoto(@FieldMap Map<String, String> params);
    /**
     * The fee strategies come from the server per request rather than being computed on the
     * device.
     */
    @FormUrlEncoded
    @POST("GetFeeStrategies.do")
    Observable<GetFeeStrategiesResponse> getFeeStrategies(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("GetUsableCoupons.do")
    Observable<GetUsableCouponsResponse> getUsableCoupons(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("CashPay.do")
    Observable<CashPayResponse> cashPay(@FieldMap Map<String, String> params);

    /**
     * Another payment-info call next to the Alipay and Weixin ones, with its own response type.
     */
    @FormUrlEncoded
    @POST("GetYsPayInfo.do")
    Observable<GetYsPayInfoResponse> getYsPayInfo(@FieldMap Map<String, String> params);

    /**
     * Separate from getWeixinPayInfo: it posts to GetWeiXinPrePayId and parses
     * GetWeiXinPrePayIdResponse.
     */
    @FormUrlEncoded
    @POST("GetWeiXinPrePayId.do")
    Observable<GetWeiXinPrePayIdResponse> getWeiXinPrePayId(@FieldMap Map<String, String> params);
}
