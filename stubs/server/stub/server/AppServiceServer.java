package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.http.bean.response.*;
import net.dorlevik.etrip.vo.ByHandOrder;
import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.CashPayInfo;
import net.dorlevik.etrip.vo.CharterLine;
import net.dorlevik.etrip.vo.CouponInfo;
import net.dorlevik.etrip.vo.CurrentOrder;
import net.dorlevik.etrip.vo.CustomerInfo;
import net.dorlevik.etrip.vo.DispatchInfo;
import net.dorlevik.etrip.vo.DriverInfo;
import net.dorlevik.etrip.vo.FeeInfo;
import net.dorlevik.etrip.vo.FeeStrategy;
import net.dorlevik.etrip.vo.FutureOrder;
import net.dorlevik.etrip.vo.GuarderOrders;
import net.dorlevik.etrip.vo.HistoryOrder;
import net.dorlevik.etrip.vo.LineInfo;
import net.dorlevik.etrip.vo.MessageInfo;
import net.dorlevik.etrip.vo.OrderStatusInfo;
import net.dorlevik.etrip.vo.ThirdPartUserInfo;
import net.dorlevik.etrip.vo.TrackInfo;
import net.dorlevik.etrip.vo.UserPoint;

/**
 * Stand-in for the trip server ("AppService"): answers the app's form POSTs to
 * /AppService/<Name>.do with the app's own response beans, keeping customers, codes, tokens and
 * orders from the requests, and plays the car side of each order as the app polls it. Seed data:
 * seed.json beside this file. Start: main(port), or start(port) in a test.
 */
public class AppServiceServer {
    /** Any failure but an invalid token; the app shows its message. */
    private static final int FAILED = 1;
    private static final int WAITINGCARS = OrderStatus.WAITINGCARS.ordinal();
    private static final int DISPATCHED = OrderStatus.DISPATCHED.ordinal();
    private static final int GOTON = OrderStatus.CUSTOMER_GOTON.ordinal();
    private static final int PAYING = OrderStatus.PAYING.ordinal();
    private static final int COMPLETED = OrderStatus.COMPLATED.ordinal();
    private static final int CANCELLED = OrderStatus.CANCEL_CONFIRMED.ordinal();
    private static final int NOCAR = OrderStatus.NOCAR_FOUND.ordinal();
    private static final int CHARTER = 12;

    /**
     * Polls of GetOrderTracking per step of an order (searching, the car coming, the trip, paying);
     * system property appservice.pollsPerStep, else 3 (15 s at the app's 5 s poll).
     */
    public volatile int pollsPerStep = Integer.getInteger("appservice.pollsPerStep", 3);

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Seed seed;
    private HttpServer http;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Customer> byMobile = new HashMap<>();
    private final Map<String, Customer> byToken = new HashMap<>();
    private final Map<String, Customer> byThirdPart = new HashMap<>();
    private final Map<Long, Trip> trips = new LinkedHashMap<>();
    private final Map<Long, HistoryOrder> byHand = new LinkedHashMap<>();
    private final Map<Long, Customer> byHandOwner = new HashMap<>();
    private final Map<String, List<TrackInfo>> tracks = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private long nextUserId = 1;
    private long nextOrderId = 1001;

    static class Seed {
        List<FeeStrategy> feeStrategies;
        List<Car> cars;
        List<Line> lines;
        Map<String, List<String>> tags;
        List<MessageInfo> messages;
        List<CouponInfo> coupons;
        List<Hand> byHandOrders;
        CheckVersionResponse version;
    }

    static class Car {
        CarInfo car;
        DriverInfo driver;
        double dLat, dLon;
        transient Trip trip;
    }

    static class Line {
        LineInfo line;
        List<CharterLine> prices;
    }

    static class Hand {
        long id;
        String carNo, getOnTime, finishTime, pickupPlace, destPlace;
        double[] from, to;
        float orderPrice;
    }

    static class Customer {
        CustomerInfo info = new CustomerInfo();
        String mobile, loginCode;
        double lat, lon;
        final List<CouponInfo> coupons = new ArrayList<>();
        List<CouponInfo> issued = new ArrayList<>();
        final List<UserPoint> points = new ArrayList<>();
    }

    static class Trip {
        CurrentOrder order;
        HistoryOrder record = new HistoryOrder();
        Customer customer;
        String orderTime, carNo;
        Car car;
        int polls;
        double fromLat, fromLon, endLat, endLon;
        DispatchInfo dispatch;
        FeeInfo fee;
        CashPayInfo cash;
        /** The coupon that the order's online pay info was made with. */
        CouponInfo coupon;
        final List<String> photos = new ArrayList<>();
    }

    /** A failed call: its code and message. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public AppServiceServer() throws IOException {
        InputStream in = AppServiceServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(new File("stubs/server/stub/server/seed.json").toPath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        for (Car car : seed.cars) {
            car.driver.setPhoto("photo/driver-" + car.driver.getDriverNo() + ".png");
            files.put("/" + car.driver.getPhoto(), picture(files.size()));
        }
        for (Hand h : seed.byHandOrders) {
            Car car = car(h.carNo);
            HistoryOrder o = record(new HistoryOrder(), car);
            o.setOrderId(h.id);
            o.setOperationId(h.id);
            o.setPickupPlace(h.pickupPlace);
            o.setDestPlace(h.destPlace);
            o.setGetOnTime(h.getOnTime);
            o.setFinishTime(h.finishTime);
            o.setCreatedTime(h.getOnTime);
            o.setOrderTime(h.getOnTime);
            o.setOrderStatus(COMPLETED);
            o.setFeeMile((float) round1(distance(h.from[0], h.from[1], h.to[0], h.to[1])));
            o.setOrderPrice(h.orderPrice);
            // Not rated yet: the record list reads a negative degree so.
            o.setEvaluationType(-1);
            byHand.put(h.id, o);
            long start = parse(h.getOnTime), end = parse(h.finishTime);
            for (int i = 0; i <= 10; i++) {
                track(car, h.from[0] + (h.to[0] - h.from[0]) * i / 10, h.from[1] + (h.to[1] - h.from[1]) * i / 10,
                        time(new Date(start + (end - start) * i / 10)), 1);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("appservice.port", 48080);
        AppServiceServer server = start(port);
        System.out.println("Trip server stand-in: http://127.0.0.1:" + server.getPort() + "/AppService/");
    }

    /**
     * Listens on 127.0.0.1:port (0: a free port).
     */
    public static AppServiceServer start(int port) throws IOException {
        final AppServiceServer server = new AppServiceServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        server.http.createContext("/maps/api/", new GoogleMapsHandler());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * The last code sent to a mobile (what the SMS would have said).
     */
    public synchronized String codeOf(String mobile) {
        return codes.get(mobile);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/photo/") && files.containsKey(path)) {
                send(exchange, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
                return;
            }
            Matcher m = Pattern.compile("/AppService/(\\w+)\\.do").matcher(path);
            if (!m.matches()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> upload = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), p);
            byte[] body = read(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), p, upload);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String name = m.group(1);
            if (name.equals("GetOrderList") || name.equals("ShowOrderInfo")) {
                send(exchange, "text/html; charset=utf-8", page(name, p).getBytes(StandardCharsets.UTF_8));
                return;
            }
            HttpResponse response;
            try {
                response = call(name, p, upload);
                if (response == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
            } catch (Fail f) {
                response = new HttpResponse();
                response.setCode(f.code);
                response.setMsg(f.getMessage());
            }
            send(exchange, "application/json; charset=utf-8", gson.toJson(response).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private HttpResponse call(String name, Map<String, String> p, Map<String, byte[]> upload) throws Exception {
        switch (name) {
            case "GetVerifyCode": {
                String mobile = mobile(p);
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("Verify code for " + mobile + ": " + code);
                return new GetVerifyCodeResponse();
            }
            case "CustomerLogin": {
                String mobile = mobile(p);
                Customer c = byMobile.get(mobile);
                String code = p.get("verifyCode");
                boolean ok = code != null && (code.equals(codes.get(mobile)) || c != null && code.equals(c.loginCode));
                if (!ok) {
                    throw new Fail(FAILED, "Wrong verification code");
                }
                c = c != null ? c : newCustomer(mobile);
                c.loginCode = code;
                return login(c, new CustomerLoginResponse(), newToken(c));
            }
            case "CheckToken": {
                Customer c = customer(p);
                return login(c, new CustomerLoginResponse(), p.get("token"));
            }
            case "CustomerThirdPartLogin": {
                ThirdPartUserInfo info = bean(p, ThirdPartUserInfo.class);
                Customer c = byThirdPart.get(info.getPlatform() + ":" + info.getUid());
                CustomerThirdPartLoginResponse r = new CustomerThirdPartLoginResponse();
                if (c == null) {
                    return r;
                }
                r.setIsBindMobile(1);
                r.setMobile(c.mobile);
                r.setVerifyCode(c.loginCode);
                return login(c, r, newToken(c));
            }
            case "BindMobile": {
                String mobile = mobile(p);
                ThirdPartUserInfo info = bean(p, ThirdPartUserInfo.class);
                if (info.getUid() == null || !String.valueOf(p.get("verifyCode")).equals(codes.get(mobile))) {
                    throw new Fail(FAILED, "Wrong verification code");
                }
                Customer c = byMobile.get(mobile);
                if (c == null) {
                    c = newCustomer(mobile);
                    c.info.setNickName(info.getName());
                    c.info.setGender(info.getGender());
                }
                c.loginCode = p.get("verifyCode");
                byThirdPart.put(info.getPlatform() + ":" + info.getUid(), c);
                return login(c, new BindMobileResponse(), newToken(c));
            }
            case "GetFeeStrategies": {
                GetFeeStrategiesResponse r = new GetFeeStrategiesResponse();
                r.setFeeStrategies(seed.feeStrategies);
                return r;
            }
            case "GetLine": {
                GetLineResponse r = new GetLineResponse();
                r.setLineInfo(new ArrayList<LineInfo>());
                r.setLines(new ArrayList<CharterLine>());
                for (Line line : seed.lines) {
                    r.getLineInfo().add(line.line);
                    for (CharterLine price : line.prices) {
                        price.setLineInfo(line.line);
                        r.getLines().add(price);
                    }
                }
                return r;
            }
            case "CheckVersion":
                return seed.version;
            case "GetHfAliPayInfo":
            case "GetHfWeixinPayInfo":
            case "GetYsPayInfo":
            case "GetWeiXinPrePayId":
                customer(p);
                throw new Fail(FAILED, "Online payment is not available here: the order is unpaid");
            default:
                return customerCall(name, p, upload, customer(p));
        }
    }

    private HttpResponse customerCall(String name, Map<String, String> p, Map<String, byte[]> upload, Customer c)
            throws Exception {
        switch (name) {
            case "ChangeMobile": {
                String mobile = mobile(p);
                if (byMobile.containsKey(mobile)) {
                    throw new Fail(FAILED, "This number already belongs to a passenger");
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("Verify code for " + mobile + ": " + code);
                return new ChangeMobileResponse();
            }
            case "VerifyMobile": {
                String mobile = mobile(p);
                if (byMobile.containsKey(mobile) || !String.valueOf(p.get("verifyCode")).equals(codes.get(mobile))) {
                    throw new Fail(FAILED, "Wrong verification code");
                }
                byMobile.remove(c.mobile);
                c.mobile = mobile;
                byMobile.put(mobile, c);
                return new VerifyMobileResponse();
            }
            case "UpdateCustomerInfo": {
                JsonObject info = gson.toJsonTree(c.info).getAsJsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().matches("token|userId|photo|level")) {
                        info.addProperty(e.getKey(), e.getValue());
                    }
                }
                c.info = gson.fromJson(info, CustomerInfo.class);
                if (upload.containsKey("photo")) {
                    String photo = "/photo/avatar-" + c.info.getUserId() + "-" + files.size() + ".jpg";
                    files.put(photo, upload.get("photo"));
                    c.info.setPhoto(photo);
                }
                UpdateCustomerInfoResponse r = new UpdateCustomerInfoResponse();
                r.setCustomerInfo(c.info);
                return r;
            }
            case "GetUsableCars": {
                c.lat = num(p, "lat");
                c.lon = num(p, "lon");
                GetUsableCarsResponse r = new GetUsableCarsResponse();
                r.setCars(new ArrayList<CarInfo>());
                for (Car car : seed.cars) {
                    if (car.trip == null) {
                        park(car, c.lat, c.lon);
                        r.getCars().add(car.car);
                    }
                }
                return r;
            }
            case "CreateOrder": {
                Trip t = new Trip();
                t.order = bean(p, CurrentOrder.class);
                t.customer = c;
                t.orderTime = p.containsKey("orderTime") ? p.get("orderTime") : time(new Date());
                t.carNo = p.get("carNo");
                t.order.setOrderId(nextOrderId++);
                t.order.setOrderStatus(WAITINGCARS);
                if (t.order.getOrderLat() == 0 && t.order.getOrderLon() == 0) {
                    t.order.setOrderLat(c.lat);
                    t.order.setOrderLon(c.lon);
                }
                boolean noDest = t.order.getDestLat() == 0 && t.order.getDestLon() == 0;
                t.endLat = noDest ? t.order.getOrderLat() + 0.02 : t.order.getDestLat();
                t.endLon = noDest ? t.order.getOrderLon() + 0.02 : t.order.getDestLon();
                t.dispatch = new DispatchInfo();
                HistoryOrder o = t.record;
                o.setOrderId(t.order.getOrderId());
                o.setBooking(t.order.getOrderType() == 1 ? 1 : 0);
                o.setOrderTime(t.orderTime);
                o.setCreatedTime(time(new Date()));
                o.setPickupPlace(t.order.getPickupPlace());
                o.setDestPlace(t.order.getDestPlace());
                o.setCarType(t.order.getCarType());
                o.setValid(1);
                // Not rated, nothing paid or driven, no car or driver yet (empty text, as the screens read it).
                o.setEvaluationType(0);
                o.setOrderPrice(0f);
                o.setFeeMile(0f);
                o.setDriverLevel(0);
                o.setCarNo("");
                o.setCompName("");
                o.setDriverName("");
                o.setDriverNo("");
                o.setDriverMobile("");
                o.setMdtMobile("");
                o.setCertificateId("");
                o.setCustomerPhone(p.containsKey("mobile") ? p.get("mobile") : c.mobile);
                o.setCustomerName(c.info.getNickName());
                trips.put(t.order.getOrderId(), t);
                status(t, WAITINGCARS);
                CreateOrderResponse r = new CreateOrderResponse();
                r.setOrderId(t.order.getOrderId());
                return r;
            }
            case "GetOrderTracking": {
                Trip t = trip(p, c, false);
                poll(t);
                GetOrderTrackingResponse r = new GetOrderTrackingResponse();
                OrderStatusInfo status = new OrderStatusInfo();
                status.setOrderStatus(t.order.getOrderStatus());
                r.setOrderStatus(status);
                r.setDispatchInfo(t.dispatch);
                r.setCarInfo(t.car == null ? null : t.car.car);
                r.setDriverInfo(t.car == null ? null : t.car.driver);
                r.setFeeInfo(t.fee);
                r.setCashPayState(t.cash);
                return r;
            }
            case "CancelOrder": {
                Trip t = trip(p, c, false);
                int s = t.order.getOrderStatus();
                if (s != WAITINGCARS && s != DISPATCHED) {
                    throw new Fail(FAILED, "This order can no longer be cancelled");
                }
                System.out.println("Order " + t.order.getOrderId() + " cancelled: " + p.get("reason") + " " + p.get("description"));
                status(t, CANCELLED);
                return new CancelOrderResponse();
            }
            case "CashPay":
            case "PaySuccess": {
                // Online, the coupon is the one its pay info was made with.
                Trip t = unpaid(p, c);
                CouponInfo coupon = name.equals("CashPay") ? coupon(p, c, t) : t.coupon;
                pay(t, discount(coupon, t));
                if (coupon != null) {
                    coupon.setState(2);
                }
                return name.equals("CashPay") ? new CashPayResponse() : new PaySuccessResponse();
            }
            case "GetAliPayInfo":
            case "GetWeixinPayInfo": {
                // Made from the order: its id and its fare less the coupon. The payer's SDK answers.
                Trip t = unpaid(p, c);
                t.coupon = coupon(p, c, t);
                long id = t.order.getOrderId();
                String amount = String.format(Locale.ROOT, "%.2f", t.fee.getAmount() - discount(t.coupon, t));
                JsonObject r = new JsonObject();
                if (name.equals("GetAliPayInfo")) {
                    // The order info is an unsigned string of three fields in this stub, unlike
                    // Alipay's app payment, whose order info also carries the app id, method and a
                    // signature made by the merchant's server.
                    r.addProperty("orderInfo", "out_trade_no=" + id + "&total_amount=" + amount
                            + "&subject=eTrip order " + id);
                    return gson.fromJson(r, GetAliPayInfoResponse.class);
                }
                PayReq req = new PayReq();
                req.appId = "wx-etrip";
                req.partnerId = "etrip";
                // The prepay id is made from the order id and amount in this stub, unlike WeChat
                // Pay, where it comes back from the platform's unified order call.
                req.prepayId = "prepay-" + id + "-" + amount;
                req.nonceStr = UUID.randomUUID().toString();
                req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                req.packageValue = "Sign=WXPay";
                // The sign is the hex hash code of prepayId, nonce and time stamp in this stub,
                // unlike WeChat Pay, where the pay request fields are signed with the merchant's
                // API key.
                req.sign = Integer.toHexString((req.prepayId + req.nonceStr + req.timeStamp).hashCode());
                r.add("payReq", gson.toJsonTree(req));
                return gson.fromJson(r, GetWeixinPayInfoResponse.class);
            }
            case "GetEvaluateTags": {
                GetEvaluateTagsResponse r = new GetEvaluateTagsResponse();
                r.tags = seed.tags.get(String.valueOf(p.get("evaluationType")));
                return r;
            }
            case "EvaluateOrder":
            case "EvaluateByHandOrder": {
                HistoryOrder o = name.equals("EvaluateOrder") ? trip(p, c, false).record : handOrder(p, c);
                if (o.getOrderStatus() != COMPLETED || o.getEvaluationType() > 0) {
                    throw new Fail(FAILED, o.getEvaluationType() > 0 ? "This order has been evaluated" : "The trip is not finished");
                }
                o.setEvaluationType((int) num(p, "evaluationType"));
                String tags = p.containsKey("evaluationTags") ? p.get("evaluationTags").replace("&", ", ") + ". " : "";
                o.setEvaluationContent(tags + (p.containsKey("evaluationContent") ? p.get("evaluationContent") : ""));
                o.setEvaluationTime(time(new Date()));
                return name.equals("EvaluateOrder") ? new EvaluateOrderResponse() : new HttpResponse();
            }
            case "CustomerAlarm": {
                Trip t = trip(p, c, false);
                t.order.setIsAlarm(1);
                t.record.setIsAlarm(1);
                System.out.println("Alarm on order " + t.order.getOrderId() + ", guardians " + t.record.getGuarderPhone());
                return new ApplyOrderGuarderResponse();
            }
            case "ApplyOrderGuarder": {
                Trip t = trip(p, c, false);
                t.order.setGuarderPhone(p.get("guarderPhone"));
                t.record.setGuarderPhone(p.get("guarderPhone"));
                return new ApplyOrderGuarderResponse();
            }
            case "TakeAlarmPhoto": {
                Trip t = trip(p, c, true);
                int s = t.order.getOrderStatus();
                if (s != DISPATCHED && s != GOTON && s != PAYING) {
                    throw new Fail(FAILED, "The car is not on this trip");
                }
                String photo = "/photo/alarm-" + t.order.getOrderId() + "-" + t.photos.size() + ".png";
                files.put(photo, picture(t.photos.size()));
                t.photos.add(photo);
                t.record.setAlarmPhoto(String.join(",", t.photos));
                return new ApplyOrderGuarderResponse();
            }
            case "GetGuarderOrder": {
                List<GuarderOrders> all = new ArrayList<>();
                for (Trip t : trips.values()) {
                    if (guards(c, t)) {
                        HistoryOrder o = t.record;
                        GuarderOrders g = new GuarderOrders();
                        g.setOrderId(o.getOrderId());
                        g.setCarNo(o.getCarNo());
                        g.setCustomerName(o.getCustomerName());
                        g.setCustomerPhone(o.getCustomerPhone());
                        g.setPickupPlace(o.getPickupPlace());
                        g.setDestPlace(o.getDestPlace());
                        g.setGetOnTime(o.getGetOnTime());
                        g.setFinishTime(o.getFinishTime());
                        g.setAlarmPhoto(o.getAlarmPhoto());
                        g.setIsAlarm(o.getIsAlarm());
                        g.setOrderStatus(o.getOrderStatus());
                        g.setBooking(o.getBooking());
                        all.add(0, g);
                    }
                }
                GuarderOrdersPesponse r = new GuarderOrdersPesponse();
                r.setOrders(page(all, p));
                return r;
            }
            case "GetCarInfo": {
                Car car = car(p.get("carNo"));
                if (car == null) {
                    throw new Fail(FAILED, "No such car");
                }
                GetCarInFoResponse r = new GetCarInFoResponse();
                r.setCarInfo(car.car);
                return r;
            }
            case "GetTrackInfo": {
                GetTrackInfoResponse r = new GetTrackInfoResponse();
                r.trackInfo = new ArrayList<>();
                Car car = car(p.get("carNo"));
                String from = String.valueOf(p.get("startTime")), to = String.valueOf(p.get("endTime"));
                if (car != null && tracks.containsKey(car.car.getCarNo())) {
                    // A trip's track: where the car went with a passenger on board.
                    for (TrackInfo ti : tracks.get(car.car.getCarNo())) {
                        if (ti.bizStatus == 1 && ti.locationTime.compareTo(from) >= 0 && ti.locationTime.compareTo(to) <= 0) {
                            r.trackInfo.add(ti);
                        }
                    }
                }
                return r;
            }
            case "GetCustomerHistoryOrders": {
                List<HistoryOrder> all = new ArrayList<>();
                for (Trip t : trips.values()) {
                    if (t.customer == c) {
                        all.add(0, t.record);
                    }
                }
                GetHistoryOrdersResponse r = new GetHistoryOrdersResponse();
                r.setOrders(page(all, p));
                return r;
            }
            case "GetCustomerOrderDetails": {
                GetHistoryOrderDetailsResponse r = new GetHistoryOrderDetailsResponse();
                r.setOrder(trip(p, c, true).record);
                return r;
            }
            case "RelationOrder": {
                long id = (long) num(p, "orderId");
                if (!byHand.containsKey(id)) {
                    throw new Fail(FAILED, "No such trip record");
                }
                if (byHandOwner.containsKey(id) && byHandOwner.get(id) != c) {
                    throw new Fail(FAILED, "This trip record belongs to another passenger");
                }
                byHandOwner.put(id, c);
                byHand.get(id).setCustomerPhone(c.mobile);
                byHand.get(id).setCustomerName(c.info.getNickName());
                return new HttpResponse();
            }
            case "GetByHandOrders": {
                List<ByHandOrder> all = new ArrayList<>();
                for (HistoryOrder o : byHand.values()) {
                    if (byHandOwner.get(o.getOrderId()) == c) {
                        ByHandOrder b = new ByHandOrder();
                        b.setId(o.getOrderId());
                        b.setCarNo(o.getCarNo());
                        b.setDegree(o.getEvaluationType());
                        b.setStartTime(o.getGetOnTime());
                        all.add(0, b);
                    }
                }
                GetByHandOrdersResponse r = new GetByHandOrdersResponse();
                r.setOrders(page(all, p));
                return r;
            }
            case "GetByHandOrderDetail": {
                GetByHandOrderDetailResponse r = new GetByHandOrderDetailResponse();
                r.setOrder(handOrder(p, c));
                return r;
            }
            case "GetMessage": {
                GetMessageResponse r = new GetMessageResponse();
                List<MessageInfo> all = new ArrayList<>(seed.messages);
                Collections.reverse(all);
                r.setMessages(page(all, p));
                return r;
            }
            case "GetCustomerPoint": {
                int sum = 0;
                for (UserPoint up : c.points) {
                    sum += up.getChange();
                }
                GetCustomerPointResponse r = new GetCustomerPointResponse();
                r.setPoint(sum);
                return r;
            }
            case "GetCustomerPointDetail": {
                List<UserPoint> all = new ArrayList<>(c.points);
                Collections.reverse(all);
                GetCustomerPointDetailResponse r = new GetCustomerPointDetailResponse();
                r.setDetail(page(all, p));
                return r;
            }
            case "GetUserCoupons":
            case "GetUsableCoupons": {
                List<CouponInfo> all = new ArrayList<>();
                boolean usable = name.equals("GetUsableCoupons") || "1".equals(p.get("type"));
                for (CouponInfo ci : c.coupons) {
                    ci.setState(state(ci));
                    if ((ci.getState() == 1) == usable) {
                        all.add(ci);
                    }
                }
                if (name.equals("GetUsableCoupons")) {
                    GetUsableCouponsResponse r = new GetUsableCouponsResponse();
                    r.setCoupons(all);
                    return r;
                }
                GetCouponsResponse r = new GetCouponsResponse();
                r.setCoupons(page(all, p));
                return r;
            }
            case "FeedBack": {
                if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                    throw new Fail(FAILED, "Please write your feedback");
                }
                feedback.add(c.mobile + " (" + p.get("type") + "): " + p.get("content"));
                System.out.println("Feedback from " + feedback.get(feedback.size() - 1));
                return new FeedbackResponse();
            }
            default:
                return null;
        }
    }

    /**
     * One poll of an order by the app: every pollsPerStep polls the car side takes a step.
     */
    private void poll(Trip t) {
        int s = t.order.getOrderStatus();
        if (s != WAITINGCARS && s != DISPATCHED && s != GOTON && s != PAYING) {
            return;
        }
        t.polls++;
        int steps = t.polls / pollsPerStep;
        if (s == WAITINGCARS) {
            List<Car> found = new ArrayList<>();
            for (Car car : seed.cars) {
                if (car.trip == null && car.car.getCarType() == t.order.getCarType()
                        && (t.carNo == null || t.carNo.equalsIgnoreCase(car.car.getCarNo()))) {
                    found.add(car);
                }
            }
            t.dispatch.setSearchRadius(1000 * (steps + 1));
            t.dispatch.setCarsFound(found.size());
            if (steps >= 2) {
                if (found.isEmpty()) {
                    status(t, NOCAR);
                    return;
                }
                t.car = found.get(0);
                t.car.trip = t;
                park(t.car, t.order.getOrderLat(), t.order.getOrderLon());
                t.fromLat = t.car.car.getLat();
                t.fromLon = t.car.car.getLon();
                record(t.record, t.car);
                t.dispatch = null;
                status(t, DISPATCHED);
            }
        } else if (s == DISPATCHED) {
            boolean there = move(t, t.order.getOrderLat(), t.order.getOrderLon(), 2, 0);
            if (there && (t.order.getOrderType() != 1 || t.orderTime.compareTo(time(new Date())) <= 0)) {
                t.fromLat = t.order.getOrderLat();
                t.fromLon = t.order.getOrderLon();
                t.record.setGetOnTime(time(new Date()));
                t.fee = fee(t, 0);
                status(t, GOTON);
            }
        } else if (s == GOTON) {
            boolean there = move(t, t.endLat, t.endLon, 3, 1);
            CarInfo car = t.car.car;
            t.fee = fee(t, distance(t.fromLat, t.fromLon, car.getLat(), car.getLon()));
            t.record.setFeeMile((float) t.fee.getFeeMile());
            if (there) {
                t.record.setFinishTime(time(new Date()));
                status(t, PAYING);
            }
        } else if (steps >= 1) {
            if (t.cash == null) {
                // The driver takes the fare in cash.
                pay(t, 0);
            } else {
                t.car.trip = null;
                UserPoint up = new UserPoint();
                up.setType(1);
                up.setCreateDate(time(new Date()));
                up.setChange((int) Math.round(t.record.getOrderPrice()));
                t.customer.points.add(up);
                status(t, COMPLETED);
            }
        }
    }

    /**
     * Moves the car along its leg (legSteps steps long) and records the position; true at the end.
     */
    private boolean move(Trip t, double lat, double lon, int legSteps, int busy) {
        double f = Math.min(1, t.polls / (double) (legSteps * pollsPerStep));
        track(t.car, t.fromLat + (lat - t.fromLat) * f, t.fromLon + (lon - t.fromLon) * f, time(new Date()), busy);
        return f >= 1;
    }

    private void track(Car car, double lat, double lon, String time, int busy) {
        car.car.setLat(lat);
        car.car.setLon(lon);
        TrackInfo ti = new TrackInfo();
        ti.lat = lat;
        ti.lon = lon;
        ti.speed = 30;
        ti.locationTime = time;
        ti.carStatus = 1;
        ti.bizStatus = busy;
        if (!tracks.containsKey(car.car.getCarNo())) {
            tracks.put(car.car.getCarNo(), new ArrayList<TrackInfo>());
        }
        tracks.get(car.car.getCarNo()).add(ti);
    }

    private void pay(Trip t, double discount) {
        t.cash = new CashPayInfo();
        t.cash.setAmount((int) Math.round(discount * 100));
        t.record.setOrderPrice((float) round1(t.fee.getAmount() - discount));
        t.polls = 0;
    }

    private void status(Trip t, int status) {
        t.order.setOrderStatus(status);
        t.record.setOrderStatus(status);
        t.polls = 0;
        if ((status == CANCELLED || status == NOCAR) && t.car != null) {
            t.car.trip = null;
        }
    }

    /**
     * The fare after km on the trip, from the car type's fee strategy (30 km/h assumed). A
     * charter's price is its line's, sent as the order's service cost.
     */
    private FeeInfo fee(Trip t, double km) {
        FeeInfo f = new FeeInfo();
        int tip = (int) t.order.getServiceCost();
        double minutes = km * 2;
        f.setFeeStatus(1);
        f.setFeeMile(round1(km));
        f.setFeeTime(Math.round(minutes * 60));
        f.setDirverAccount(t.car.driver.getDriverNo());
        FeeStrategy fs = null;
        for (FeeStrategy s : seed.feeStrategies) {
            if (s.getCarType().equals(t.order.getCarType())) {
                fs = s;
            }
        }
        if (t.order.getCarType() == CHARTER || fs == null) {
            f.setAmount(tip);
            return f;
        }
        Date now = new Date();
        int minute = Integer.parseInt(new SimpleDateFormat("H", Locale.ROOT).format(now)) * 60
                + Integer.parseInt(new SimpleDateFormat("m", Locale.ROOT).format(now));
        boolean night = minute < fs.getTimeMin() || minute > fs.getTimeMax();
        double unit = night ? fs.getNightUnitPrice() : fs.getUnitPrice();
        double amount = (night ? fs.getNightStartPrice() : fs.getStartPrice())
                + unit * Math.max(0, km - fs.getStartMile())
                + (night ? fs.getNightEmptyExCost() : fs.getEmptyExCost()) * Math.max(0, km - fs.getEmptyMile())
                + fs.getRetainerFee() + tip;
        if (t.order.getCarType() > CHARTER) {
            amount += unit * fs.getTimePrice() * Math.max(0, minutes - fs.getFreeWait() / 60.0);
        }
        f.setStartPrice(night ? fs.getNightStartPrice() : fs.getStartPrice());
        f.setUnitPrice(unit);
        f.setFreeWait(fs.getFreeWait());
        f.setStartWait(fs.getStartWait());
        f.setLowSpeed(Math.round(fs.getLowSpeed()));
        f.setNight(night ? 1 : 0);
        f.setTips(tip);
        f.setAmount(round1(amount));
        return f;
    }

    private CustomerLoginResponse login(Customer c, CustomerLoginResponse r, String token) {
        r.setToken(token);
        r.setCustomerInfo(c.info);
        r.setReplaceMdtphone("TRUE");
        r.setDateTimeFormat(1);
        r.setIssueCoupon(c.issued);
        c.issued = new ArrayList<>();
        r.setFutureOrders(new ArrayList<FutureOrder>());
        for (Trip t : trips.values()) {
            int s = t.order.getOrderStatus();
            if (t.customer == c && (s == WAITINGCARS || s == DISPATCHED || s == GOTON || s == PAYING)) {
                FutureOrder fo = new FutureOrder();
                fo.setOrderInfo(t.order);
                fo.setCarInfo(t.car == null ? null : t.car.car);
                fo.setDriverInfo(t.car == null ? null : t.car.driver);
                fo.setFeeInfo(t.fee);
                r.getFutureOrders().add(fo);
                r.setCurrentOrder(t.order);
                r.setCarInfo(fo.getCarInfo());
                r.setDriverInfo(fo.getDriverInfo());
            }
        }
        return r;
    }

    private String newToken(Customer c) {
        byToken.values().remove(c);
        String token = UUID.randomUUID().toString();
        byToken.put(token, c);
        return token;
    }

    private Customer newCustomer(String mobile) {
        Customer c = new Customer();
        c.mobile = mobile;
        c.info.setUserId(nextUserId++);
        c.info.setNickName(mobile);
        c.info.setLevel(1);
        c.info.setAge("");
        c.info.setCompName("");
        c.info.setOccupation("");
        c.info.setGuarderPhone("");
        for (CouponInfo template : seed.coupons) {
            CouponInfo ci = gson.fromJson(gson.toJson(template), CouponInfo.class);
            ci.setCouponNumber("C" + c.info.getUserId() + "-" + (c.coupons.size() + 1));
            ci.setState(state(ci));
            c.coupons.add(ci);
            c.issued.add(ci);
        }
        byMobile.put(mobile, c);
        return c;
    }

    private Customer customer(Map<String, String> p) throws Fail {
        Customer c = byToken.get(p.get("token"));
        if (c == null) {
            throw new Fail(HttpResponse.TOKEN_INVALID, "Your login has expired");
        }
        return c;
    }

    /**
     * The order named by orderId: the customer's own, or (asGuardian) one the customer guards.
     */
    private Trip trip(Map<String, String> p, Customer c, boolean asGuardian) throws Fail {
        Trip t = trips.get((long) num(p, "orderId"));
        if (t == null || t.customer != c && !(asGuardian && guards(c, t))) {
            throw new Fail(FAILED, "No such order");
        }
        return t;
    }

    /**
     * The customer's order named by orderId, waiting for payment.
     */
    private Trip unpaid(Map<String, String> p, Customer c) throws Fail {
        Trip t = trip(p, c, false);
        if (t.order.getOrderStatus() != PAYING || t.cash != null) {
            throw new Fail(FAILED, "This order is not waiting for payment");
        }
        return t;
    }

    /**
     * The customer's coupon named by couponNumber, usable for the order; null when none is named.
     */
    private static CouponInfo coupon(Map<String, String> p, Customer c, Trip t) throws Fail {
        String number = p.get("couponNumber");
        if (number == null) {
            return null;
        }
        CouponInfo coupon = null;
        for (CouponInfo ci : c.coupons) {
            if (ci.getCouponNumber().equals(number) && state(ci) == 1) {
                coupon = ci;
            }
        }
        if (coupon == null || coupon.getMinOrderAmount() > t.fee.getAmount()) {
            throw new Fail(FAILED, "This coupon cannot be used for the order");
        }
        return coupon;
    }

    /**
     * What the coupon (or null) takes off the order's fare.
     */
    private static double discount(CouponInfo coupon, Trip t) {
        return coupon == null ? 0 : Math.min(t.fee.getAmount(), coupon.getType() == 1 ? coupon.getAmount()
                : t.fee.getAmount() * (1 - coupon.getDiscount()));
    }

    private HistoryOrder handOrder(Map<String, String> p, Customer c) throws Fail {
        long id = (long) num(p, "orderId");
        if (byHandOwner.get(id) != c) {
            throw new Fail(FAILED, "No such trip record");
        }
        return byHand.get(id);
    }

    private static boolean guards(Customer c, Trip t) {
        String phones = t.record.getGuarderPhone();
        return phones != null && ("," + phones.replace(" ", "") + ",").contains("," + c.mobile + ",");
    }

    private static int state(CouponInfo ci) {
        if (ci.getState() == 2) {
            return 2;
        }
        return ci.getValidUntil().compareTo(time(new Date())) < 0 ? 4 : 1;
    }

    private static HistoryOrder record(HistoryOrder o, Car car) {
        if (car == null) {
            return o;
        }
        o.setCarNo(car.car.getCarNo());
        o.setCompName(car.driver.getCompName());
        o.setDriverName(car.driver.getDriverName());
        o.setDriverNo(car.driver.getDriverNo());
        o.setDriverLevel(car.driver.getDriverLevel());
        o.setDriverMobile(car.driver.getDriverMobile());
        o.setMdtMobile(car.driver.getMdtMobile());
        o.setMdtId(Long.valueOf(car.driver.getMdtId()));
        o.setCertificateId(car.driver.getPersonalId());
        o.setDriverPhoto(car.driver.getPhoto());
        return o;
    }

    private Car car(String carNo) {
        for (Car car : seed.cars) {
            if (car.car.getCarNo().equalsIgnoreCase(String.valueOf(carNo))) {
                return car;
            }
        }
        return null;
    }

    private static void park(Car car, double lat, double lon) {
        car.car.setLat(lat + car.dLat);
        car.car.setLon(lon + car.dLon);
    }

    /**
     * A picture from the car's camera: a plain frame.
     */
    private static byte[] picture(int n) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(60, 70, 90));
        g.fillRect(0, 0, 160, 120);
        g.setColor(new Color(200, 160, 40));
        g.fillRect(20 + n % 5 * 20, 40, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The two pages the app shows in its web view: the order list and one order.
     */
    private String page(String name, Map<String, String> p) {
        Customer c = byToken.get(p.get("token"));
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (c == null) {
            return sb.append("<p>Your login has expired.</p></body></html>").toString();
        }
        if (name.equals("GetOrderList")) {
            List<Trip> mine = new ArrayList<>();
            for (Trip t : trips.values()) {
                if (t.customer == c) {
                    mine.add(0, t);
                }
            }
            sb.append("<h3>My orders</h3>").append(mine.isEmpty() ? "<p>No orders yet.</p>" : "");
            for (Trip t : mine) {
                sb.append("<p><a href=\"dorlevik://ShowOrderInfo?orderId=").append(t.order.getOrderId()).append("\">")
                        .append(html(t.record.getCreatedTime())).append(" ").append(html(t.record.getPickupPlace()))
                        .append(" &rarr; ").append(html(t.record.getDestPlace())).append(" (")
                        .append(OrderStatus.valueOf(t.order.getOrderStatus())).append(")</a></p>");
            }
        } else {
            JsonObject json = gson.fromJson(String.valueOf(p.get("jsonParam")), JsonObject.class);
            Trip t = json == null || !json.has("orderId") ? null : trips.get(json.get("orderId").getAsLong());
            if (t == null || t.customer != c) {
                return sb.append("<p>No such order.</p></body></html>").toString();
            }
            HistoryOrder o = t.record;
            sb.append("<h3>Order ").append(o.getOrderId()).append("</h3><table>");
            String[] rows = {"Status", String.valueOf(OrderStatus.valueOf(o.getOrderStatus())), "Ordered",
                    o.getCreatedTime(), "Time", o.getOrderTime(), "From", o.getPickupPlace(), "To", o.getDestPlace(),
                    "Car", o.getCarNo(), "Driver", o.getDriverName(), "Got on", o.getGetOnTime(), "Arrived",
                    o.getFinishTime(), "Distance (km)", o.getFeeMile() == null ? null : String.valueOf(o.getFeeMile()),
                    "Paid", o.getOrderPrice() == null ? null : String.valueOf(o.getOrderPrice())};
            for (int i = 0; i < rows.length; i += 2) {
                if (rows[i + 1] != null && !rows[i + 1].isEmpty()) {
                    sb.append("<tr><td>").append(rows[i]).append("</td><td>").append(html(rows[i + 1])).append("</td></tr>");
                }
            }
            sb.append("</table>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private <T> T bean(Map<String, String> p, Class<T> type) {
        return gson.fromJson(gson.toJsonTree(p), type);
    }

    private static String mobile(Map<String, String> p) throws Fail {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("\\+?[0-9]{5,15}")) {
            throw new Fail(FAILED, "Please enter a valid mobile number");
        }
        return mobile;
    }

    private static double num(Map<String, String> p, String key) throws Fail {
        try {
            return Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            throw new Fail(FAILED, "Missing or wrong " + key);
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) throws Fail {
        int page = p.containsKey("page") ? (int) num(p, "page") : 1;
        int size = p.containsKey("pageSize") ? (int) num(p, "pageSize") : 10;
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }

    /**
     * Kilometres between two points.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(date);
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    private static void form(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * Splits a multipart/form-data body into its fields and its files.
     */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> upload) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                upload.put(name.group(1), content);
            } else {
                p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        send(exchange, 200, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
