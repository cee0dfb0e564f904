package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.vo.FutureOrder;
import net.dorlevik.etrip.vo.Origin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.AppServiceServer;

/**
 * A trip on a trip server stand-in of its own (a trip takes a car and changes pollsPerStep, which
 * the run's shared server must not see): a logged-in passenger whose order, created as the home
 * screen creates it, the test moves on by polling, and the trip screen opened as the home screen
 * opens it. The maps are the shared server's (AppStand).
 */
class TripRun {
    final AppServiceServer server;
    final long orderId;
    /** What would crash the app: an error thrown on the main thread by an answer's handler. */
    private final List<Throwable> crashes = new ArrayList<>();
    /** Tasks handed to the Rx schedulers (IO calls, answers for the main thread) not yet run. */
    private static final AtomicInteger pending = new AtomicInteger();

    TripRun(String mobile) throws Exception {
        // Screens that earlier tests left open poll the current order on their timers; ending the
        // timers keeps the trip's steps to its own polls.
        Schedulers.shutdown();
        // Started again because shutdown stops the schedulers for good.
        Schedulers.start();
        // Counts left by an earlier trip's unrun tasks would keep settle waiting its full 20 s.
        pending.set(0);
        // Every scheduled task is wrapped so settle can tell when none are left.
        RxJavaPlugins.setScheduleHandler(new Function<Runnable, Runnable>() {
            @Override
            public Runnable apply(final Runnable task) {
                pending.incrementAndGet();
                return new Runnable() {
                    // A periodic task runs many times through the same wrapper, but it is counted
                    // down only once.
                    private boolean ran;

                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            if (!ran) {
                                ran = true;
                                pending.decrementAndGet();
                            }
                        }
                    }
                };
            }
        });
        // Errors are kept rather than thrown. stop fails the test if any arrived.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                crashes.add(e);
            }
        });
        // The shared server is started first, because the maps use it.
        AppStand.server();
        server = AppServiceServer.start(0);
        // The API is pointed at this trip's own server, and ApiRequest is reset so its instance
        // uses that URL.
        Constants.SERVICE_URL = "http://127.0.0.1:" + server.getPort() + "/AppService/";
        ApiRequest.reset();
        await(ApiRequest.getInstance().getVerifyCode(mobile));
        // Login takes the code the server issued for the verify-code request just made.
        PassengerConst.customerInfo = await(ApiRequest.getInstance().customerLogin(mobile, server.codeOf(mobile)))
                .getCustomerInfo();
        OrderManager.getInstance().setFeeStrategies(await(ApiRequest.getInstance().getFeeStrategies()).getFeeStrategies());
        // Orders left by earlier trips are cleared before this one is registered.
        OrderManager.getInstance().resetOrder();
        OrderManager.getInstance().setAllOrders(new HashMap<Long, FutureOrder>());
        orderId = await(ApiRequest.getInstance().createOrder(origin("People's Square", 31.2304, 121.4737),
                origin("Xujiahui", 31.1979, 121.4365), 1, 0, 0, null, 0, 0, null, null)).getOrderId();
        OrderManager.getInstance().getCurrentOrder().setOrderId(orderId);
        FutureOrder order = new FutureOrder();
        order.setOrderInfo(OrderManager.getInstance().getCurrentOrder());
        OrderManager.getInstance().addOrder(order);
        OrderManager.getInstance().lookingCarDeal();
    }

    private static Origin origin(String address, double lat, double lon) {
        Origin origin = new Origin();
        origin.setAddress(address);
        origin.setPointLat(lat);
        origin.setPointLon(lon);
        return origin;
    }

    /** Polls the order, as the home screen does, until the server reports the status; there it stays. */
    void moveTo(OrderStatus status) throws Exception {
        // One poll per step while moving, then 1000, so the test's own polls leave the order at
        // this status.
        server.pollsPerStep = 1;
        for (int i = 0; OrderStatus.valueOf(await(ApiRequest.getInstance().getOrderTracking(orderId))
                .getOrderStatus().getOrderStatus()) != status; i++) {
            // At most 20 polls to reach the status.
            assertTrue(i < 20);
        }
        server.pollsPerStep = 1000;
    }

    /** The trip screen, started as HomepageActivity.HomepageAToOrderA starts it, after its first poll. */
    ActivityController<OrderActivity> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location permission is granted before the screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class,
                new Intent(app, OrderActivity.class)).setup();
        HomepageActivityTest.locate(screen.get());
        settle();
        return screen;
    }

    /** Leaves the screen and comes back, which polls once more. */
    static void poll(ActivityController<OrderActivity> screen) throws Exception {
        screen.pause().resume();
        settle();
    }

    /** Idles the main looper until every task handed to the Rx schedulers has run (at most 20 s). */
    static void settle() throws Exception {
        // The loop stops after 3 quiet checks in a row, since a finished task may hand on a new
        // one. It also stops after 2000 × 10 ms = 20 s without failing.
        for (int i = 0, quiet = 0; i < 2000 && quiet < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pending.get() == 0 ? quiet + 1 : 0;
        }
    }

    /** The answer of a call, which arrives on the main thread. */
    static <T> T await(Observable<T> call) throws Exception {
        final List<T> answer = new ArrayList<>();
        call.subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) {
                answer.add(t);
            }
        });
        settle();
        // Throws IndexOutOfBoundsException if no answer came while settling.
        return answer.get(0);
    }

    /** Clicks a button of the dialog on top. */
    static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    void stop() {
        // The hooks, the order and the server are cleaned up before the crash check, so a failing
        // check leaves nothing behind.
        RxJavaPlugins.reset();
        OrderManager.getInstance().resetOrder();
        server.stop();
        // Compared as a string, so a failure lists the errors.
        assertEquals("[]", crashes.toString());
    }
}
