/*
 * Exercises the passenger home screen end to end under Robolectric. Each test stores a new mobile
 * on the server from AppStand and launches the app through StartApp. It then drives the map, the
 * address, passenger and flight pages, and the sheets, pickers and dialogs by clicks, checking
 * texts, toasts, started intents and OrderManager state. Replies come back on other threads and
 * through polls, so holds and until sleep and idle the main looper up to 200 times until a
 * condition holds. A page the home screen starts is built from its next started intent, and answer
 * hands that page's result back. Sheets and pickers are read from the latest dialog, so sheet and
 * pick must follow the click that opens them.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonObject;

import io.reactivex.functions.Consumer;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.enums.AppStatus;
import net.dorlevik.etrip.enums.ServiceType;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.CancelOrderResponse;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.vo.Gps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.StartApp;
import stub.server.AppServiceServer;

/**
 * The jobs of the home screen, run from the launcher as a logged-in passenger at People's Square
 * against the trip server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {

    @Test
    public void mapFirstFixDragMyLocationAndTraffic() throws Exception {
        // Each test logs in a different mobile, so what the server stores for one passenger stays
        // apart from the others.
        final HomepageActivity home = home("13800000801");
        untilText(home, R.id.address_start, "人民广场");
        EasyMap map = home.getMap();
        // Before any drag, the start point equals the map's current location to within 1e-9
        // degrees.
        assertEquals(map.getCurrentLocation().getLat(), home.getStartOrigin().getPointLat(), 1e-9);
        // A drag over 200 m from the device asks first.
        Gps bund = map.getMapLocation(new Gps(31.2397, 121.4852));
        map.centerTo(bund.getLon(), bund.getLat());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertEquals(home.getString(R.string.homepage_far_tip), msg.getText().toString());
        // Accepting the far-start dialog lets the start address follow the dragged centre.
        dialogButton(R.id.btn_pos);
        untilText(home, R.id.address_start, "外滩");
        // bt_location recentres on the device, so the start goes back to the device's place.
        home.findViewById(R.id.bt_location).performClick();
        untilText(home, R.id.address_start, "人民广场");
        // Traffic starts off, and one tap turns it on.
        assertFalse(map.getTrafficEnabled());
        home.findViewById(R.id.bt_traffic).performClick();
        assertTrue(map.getTrafficEnabled());
    }

    @Test
    public void carsAroundFillTheSpecificCarList() throws Exception {
        final HomepageActivity home = home("13800000802");
        untilText(home, R.id.address_start, "人民广场");
        // The taxis that no other order holds: on the map and in the list after "unspecified".
        // A poll sent before the first fix finds them far off; the next, 10 s on, finds them here.
        final String[] car = new String[1];
        // holds is used rather than until, so a failure reports the last row read through car[0].
        // Each try opens the car sheet and reads its last row. If that row does not match, the
        // sheet is dismissed, so the next try's getLatestDialog reads a fresh one.
        boolean near = holds(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                home.findViewById(R.id.car_chooser_view).performClick();
                Dialog sheet = ShadowDialog.getLatestDialog();
                ViewGroup rows = sheet == null ? null : (ViewGroup) sheet.findViewById(R.id.lLayout_content);
                car[0] = rows == null ? null : texts(rows.getChildAt(rows.getChildCount() - 1));
                // texts ends a single TextView's text with one "|", so a match means the last row
                // is one TextView such as "HU-1003, Sedan, City Taxi, 0.4 km".
                if (car[0] != null && car[0].matches("HU-100\\d, Sedan, City Taxi, 0\\.\\d km\\|")) {
                    return true;
                }
                if (sheet != null) {
                    sheet.dismiss();
                }
                return false;
            }
        });
        assertTrue(car[0], near);
        // The index of the last row equals the number of cars listed after the first row, and the
        // map fragment's text must show that same number as "cars N".
        int last = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildCount() - 1;
        assertTrue(texts(((Fragment) home.getMap()).getView()).contains("cars " + last + "\n"));
        sheet(last);
        // After the pick, the chooser shows the part of the row before its first comma, which is
        // the plate.
        assertEquals(car[0].split(",")[0], text(home, R.id.car_chooser));
    }

    @Test
    public void startAndDestinationThroughTheAddressPage() throws Exception {
        HomepageActivity home = home("13800000803");
        untilText(home, R.id.address_start, "人民广场");
        // Destination by search; the route's distance, time and cost come back to the home screen.
        TerminalActivity page = terminal(home, R.id.address_end, 2);
        ((TextView) page.findViewById(R.id.terminal_search_edit)).setText("外滩");
        // The code extra 2 marks the destination page; 1 marks the start page below.
        tapRow(page, R.id.terminal_search_list, "外滩");
        answer(home, page);
        assertEquals("外滩", text(home, R.id.address_end));
        // Matches a route line such as "About 3.2 km, about 12分钟".
        untilText(home, R.id.trip_cost, "About [1-9]\\.\\d km, about [1-9]\\d*分钟");
        // An empty box shows the history of that kind.
        page = terminal(home, R.id.address_end, 2);
        // With the box left empty, the earlier search for 外滩 lists as history. This page is not
        // answered, and the next terminal call opens a new one.
        tapRow(page, R.id.terminal_search_list, "外滩");
        // Home not set yet: the shortcut asks for it, and a pick saves it with the customer.
        page = terminal(home, R.id.address_start, 1);
        // With no home saved, the first tap on the home shortcut only starts a search. Picking 静安寺
        // saves it and shows it in home_address, and the second tap uses the saved home and
        // finishes the page.
        page.findViewById(R.id.search_for_home).performClick();
        ((TextView) page.findViewById(R.id.terminal_search_edit)).setText("静安寺");
        tapRow(page, R.id.terminal_search_list, "静安寺");
        untilText(page, R.id.home_address, "静安寺");
        page.findViewById(R.id.search_for_home).performClick();
        answer(home, page);
        assertEquals("静安寺", text(home, R.id.address_start));
        // Choosing on the map.
        page = terminal(home, R.id.address_start, 1);
        page.findViewById(R.id.select_on_map).performClick();
        Gps station = home.getMap().getMapLocation(new Gps(31.2494, 121.4520));
        ((EasyMap) page.getSupportFragmentManager().findFragmentByTag("map")).centerTo(station.getLon(), station.getLat());
        // The address page names the centre of its own map fragment (tag "map") in its search box.
        untilText(page, R.id.terminal_search_edit, "上海火车站");
        page.findViewById(R.id.confirm_address).performClick();
        answer(home, page);
        assertEquals("上海火车站", text(home, R.id.address_start));
    }

    @Test
    public void nowOrLaterTipCarTypeAndPassenger() throws Exception {
        HomepageActivity home = home("13800000804");
        destination(home, "外滩");
        // Choosing "later" shows the time row, and choosing "now" hides it again.
        home.findViewById(R.id.appointment_choose).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.address_time_choose).getVisibility());
        home.findViewById(R.id.address_time_detail).performClick();
        // The picker gets day 1, hour wheel 10 and minute wheel 3, which the screen shows as that
        // day at 10:30:00; pick returns the day label that the check below needs.
        String day = pick(1, 10, 3);
        assertTrue(text(home, R.id.address_time_detail), text(home, R.id.address_time_detail).endsWith(day + " 10:30:00"));
        home.findViewById(R.id.now_choose).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.address_time_choose).getVisibility());
        // The taxi takes tips and carpools.
        home.findViewById(R.id.main_tip_choose).performClick();
        // Position 2 of the tip wheel is a tip of 10.
        pick(2);
        assertEquals("10", text(home, R.id.main_tip_choose_num));
        home.findViewById(R.id.type_chooser_view).performClick();
        // The row at index 2 of the type sheet reads as two passengers.
        sheet(2);
        assertEquals(home.getString(R.string.homepage_person_before) + 2 + home.getString(R.string.homepage_person_after),
                text(home, R.id.type_chooser));
        // A car class, which takes no tips.
        service(home, ServiceType.CHAUFFEURED_CAR);
        home.findViewById(R.id.type_chooser_view).performClick();
        sheet(1);
        assertEquals("Business", text(home, R.id.type_chooser));
        // The car-class tab hides the tip control, and its car chooser finds no car nearby.
        assertEquals(View.GONE, home.findViewById(R.id.main_tip_choose).getVisibility());
        home.findViewById(R.id.car_chooser_view).performClick();
        assertEquals(home.getString(R.string.main_no_car_around), toast());
        // Another passenger: a new one, then one from the history.
        ChangePassengerActivity page = passengerPage(home, R.id.change_passenger);
        ((TextView) page.findViewById(R.id.passenger_name)).setText("Anna");
        ((TextView) page.findViewById(R.id.passenger_phone)).setText("139-1");
        // The phone "139-1" is refused with a toast, and the page stays open until a full number
        // is entered.
        page.findViewById(R.id.title_right).performClick();
        assertEquals(page.getString(R.string.input_passenger_phone_error), toast());
        ((TextView) page.findViewById(R.id.passenger_phone)).setText("13912345678");
        page.findViewById(R.id.title_right).performClick();
        answer(home, page);
        assertEquals("Anna", text(home, R.id.passenger));
        page = passengerPage(home, R.id.change_passenger);
        // The row named main_passenger sets the passenger back to the logged-in one, and a row
        // found by Anna's phone brings her back from the history.
        tapRow(page, R.id.passenger_list, page.getString(R.string.main_passenger));
        answer(home, page);
        assertEquals(home.getString(R.string.main_passenger), text(home, R.id.passenger));
        page = passengerPage(home, R.id.change_passenger);
        tapRow(page, R.id.passenger_list, "13912345678");
        answer(home, page);
        assertEquals("Anna", text(home, R.id.passenger));
    }

    @Test
    public void confirmCreatesTheOrderAndSearches() throws Exception {
        final HomepageActivity home = home("13800000805");
        destination(home, "外滩");
        home.findViewById(R.id.appointment_choose).performClick();
        home.findViewById(R.id.confirm).performClick();
        // A booking with no time picked is refused before any request is sent.
        assertEquals(home.getString(R.string.homepage_time_tip), toast());
        // A time picked a while ago that is now within 20 minutes.
        ((TextView) home.findViewById(R.id.address_time_detail)).setText(DateUtil.getDate(
                new Date(System.currentTimeMillis() + 10 * 60000), DateUtil.dateTimePattern));
        // The time is written straight into the field, as if picked earlier, for 10 minutes ahead.
        // The screen refuses it as too near the current time.
        home.findViewById(R.id.confirm).performClick();
        assertEquals(home.getString(R.string.main_greater_curtime), toast());
        home.findViewById(R.id.now_choose).performClick();
        home.findViewById(R.id.confirm).performClick();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        // (?s) lets "." match the message's line breaks between the route summary and the
        // question.
        assertTrue(msg.getText().toString(), msg.getText().toString().matches("(?s)- About +[1-9]\\.\\d +km, about +[1-9]\\d* 分钟.*Confirm order\\?"));
        dialogButton(R.id.btn_pos);
        // The waiting panel appears once the server has created the order.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.homepage_wait_info_content).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(home.getString(R.string.homepage_order_success), toast());
        assertNotNull(OrderManager.getInstance().getCurrentOrder().getOrderId());
        assertEquals("外滩", OrderManager.getInstance().getCurrentOrder().getDestPlace());
        // The server's coordinates are GPS: 外滩 as the map web services gave it.
        JsonObject sent = Trips.call("CheckToken", Trips.token()).getAsJsonObject("currentOrder");
        assertEquals(31.2397, sent.get("destLat").getAsDouble(), 1e-6);
        assertEquals(121.4852, sent.get("destLon").getAsDouble(), 1e-6);
        assertEquals(AppStatus.COMMON_SEARCHING_FOR_CAR, OrderManager.getInstance().getAppStatus());
        assertEquals(home.getString(R.string.homepage_notice_find_car), text(home, R.id.title_top_id));
        String before = text(home, R.id.wait_time);
        // Two seconds of main-looper time move the wait counter to a value ending in 3s; before is
        // kept only for the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(before + " / " + text(home, R.id.wait_time), text(home, R.id.wait_time).endsWith("3s"));
    }

    @Test
    public void cancelWhileSearching() throws Exception {
        final HomepageActivity home = home("13800000806");
        destination(home, "外滩");
        home.findViewById(R.id.confirm).performClick();
        dialogButton(R.id.btn_pos);
        untilText(home, R.id.title_top_id, home.getString(R.string.homepage_notice_find_car));
        // Cancelling while searching returns the screen to its state before an order: the title is
        // reset, the panels are swapped and the destination is cleared.
        home.findViewById(R.id.order_cancel).performClick();
        dialogButton(R.id.btn_pos);
        untilText(home, R.id.title_top_id, home.getString(R.string.app_name));
        assertEquals(home.getString(R.string.homepage_order_canceled), toast());
        assertEquals(View.GONE, home.findViewById(R.id.homepage_wait_info_content).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.info_before_order).getVisibility());
        assertEquals("", text(home, R.id.address_end));
        assertEquals(View.GONE, home.findViewById(R.id.order_cancel).getVisibility());
    }

    @Test
    public void trackingOpensTheTripOrResets() throws Exception {
        final HomepageActivity home = home("13800000807");
        // With one poll per step the server moves the order along faster; the finally sets it back
        // to 3 for the tests that follow.
        AppStand.server().pollsPerStep = 1;
        try {
            destination(home, "外滩");
            service(home, ServiceType.CHAUFFEURED_CAR);
            order(home);
            // Only one car is notified, and the search radius must be a positive whole number of
            // metres.
            untilText(home, R.id.dispatch_info, "Cars notified: 1 cars\nSearch radius: [1-9]\\d* m");
            Long orderId = OrderManager.getInstance().getCurrentOrder().getOrderId();
            final Intent[] next = new Intent[1];
            // Once a car takes the order, the home screen starts OrderActivity and resets its own
            // title.
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    next[0] = shadowOf(home).getNextStartedActivity();
                    return next[0] != null;
                }
            });
            assertEquals(OrderActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(home.getString(R.string.app_name), text(home, R.id.title_top_id));
            // The order, cancelled meanwhile, is found so when the trip screen hands back.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            // The order is cancelled on the server while the home screen is paused, and the trip
            // screen's result is delivered before onResume. On resuming, the screen finds the
            // order cancelled, shows the toast and goes back to AppStatus.DEFAULT.
            cancel(orderId);
            shadowOf(home).receiveResult(next[0], 1, null);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return home.getString(R.string.homepage_order_canceled).equals(toast());
                }
            });
            assertEquals(AppStatus.DEFAULT, OrderManager.getInstance().getAppStatus());
            // A booking accepted for later.
            destination(home, "外滩");
            // A booking for later is accepted without a car being sent, so no trip screen starts.
            // Cancelling it afterwards frees its car for the next order.
            home.findViewById(R.id.appointment_choose).performClick();
            home.findViewById(R.id.address_time_detail).performClick();
            pick(1, 10, 3);
            order(home);
            untilText(home, R.id.dispatch_info, "Booking received.");
            orderId = OrderManager.getInstance().getCurrentOrder().getOrderId();
            untilText(home, R.id.title_top_id, home.getString(R.string.app_name));
            assertEquals(home.getString(R.string.homepage_appoint_accept), toast());
            assertNull(shadowOf(home).getNextStartedActivity());
            cancel(orderId);
            // No car of the class around.
            destination(home, "外滩");
            // Index 2 of the type sheet is a class for which the server has no car, so the order
            // ends with homepage_orderno.
            home.findViewById(R.id.type_chooser_view).performClick();
            sheet(2);
            order(home);
            untilText(home, R.id.title_top_id, home.getString(R.string.app_name));
            assertEquals(home.getString(R.string.homepage_orderno), toast());
        } finally {
            AppStand.server().pollsPerStep = 3;
        }
    }

    @Test
    public void airportDropOffAndPickUpWithTheFlight() throws Exception {
        HomepageActivity home = home("13800000808");
        untilText(home, R.id.address_start, "人民广场");
        home.findViewById(R.id.airport_transfer).performClick();
        shown(home, R.id.airport_transfer_switch);
        // Drop-off: an airport from the list, and a time.
        home.findViewById(R.id.drop_off).performClick();
        // The airport page is opened with code 5, and its list holds the terminals.
        TerminalActivity page = terminal(home, R.id.address_end, 5);
        tapRow(page, R.id.terminal_search_list, "虹桥机场 T2");
        answer(home, page);
        assertEquals("虹桥机场 T2", text(home, R.id.address_end));
        untilText(home, R.id.trip_cost, "About [1-9]");
        // A drop-off needs a time, so confirming without one is refused and the time row is shown.
        home.findViewById(R.id.confirm).performClick();
        assertEquals(home.getString(R.string.homepage_time_tip), toast());
        shown(home, R.id.address_time_detail);
        // Pick-up: the flight, then the destination and the delay.
        home.findViewById(R.id.administrator).performClick();
        home.findViewById(R.id.airport_transfer).performClick();
        home.findViewById(R.id.pick_up).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.address_start).getVisibility());
        home.findViewById(R.id.flight_number).performClick();
        // The flight page is built from the intent that the flight-number tap started.
        FlightInfoActivity flight = Robolectric.buildActivity(FlightInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        flight.findViewById(R.id.departure_time).performClick();
        // Picking a time before a flight number is entered gives the flight_number_input toast;
        // the page takes the time only after the number is set.
        pick(1);
        assertEquals(flight.getString(R.string.flight_number_input), toast());
        ((TextView) flight.findViewById(R.id.flight_number)).setText("MU5101");
        flight.findViewById(R.id.departure_time).performClick();
        pick(2);
        answer(home, flight);
        assertTrue(text(home, R.id.flight_number), text(home, R.id.flight_number)
                .matches("MU5101\\n\\d\\d月\\d\\d日 \\d\\d:\\d\\d 到达浦东国际机场T1"));
        destination(home, "外滩");
        // After the destination is set the delay shows 10 minutes, and wheel position 3 makes it
        // 30.
        assertEquals(home.getString(R.string.homepage_time_pick_up_delay, 10), text(home, R.id.pick_up_delay));
        home.findViewById(R.id.pick_up_delay).performClick();
        pick(3);
        assertEquals(home.getString(R.string.homepage_time_pick_up_delay, 30), text(home, R.id.pick_up_delay));
        untilText(home, R.id.trip_cost, "About [1-9]\\d\\.\\d km");
    }

    @Test
    public void languagePickerRebuildsTheScreenAndTheNextOpened() throws Exception {
        HomepageActivity home = home("13800000809");
        // Chinese, Arabic, then back to English: a button here and the title of the page opened next.
        String[][] shown = {{"现在", "消息"}, {"الآن", "الرسائل"}, {"Now", "Messages"}};
        // Pick position (i + 1) % 3 is 1, 2, then 0, giving Chinese, Arabic and English in that
        // order. After each pick the screen is recreated, so rebuilt finds the new instance, and a
        // page opened from it must show the same language.
        for (int i = 0; i < shown.length; i++) {
            home.findViewById(R.id.language).performClick();
            pick((i + 1) % shown.length);
            home = rebuilt(home);
            assertEquals(shown[i][0], text(home, R.id.now_choose));
            home.findViewById(R.id.message).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(shown[i][1], text(Robolectric.buildActivity(MessageActivity.class, next).setup().get(), R.id.title_top));
        }
    }

    @Test
    public void drawerCouponsAndBackTwice() throws Exception {
        HomepageActivity home = home("13800000810");
        // A coupon dialog with three coupons is already open when the home screen first shows.
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.coupon_list);
        assertEquals(3, coupons.getAdapter().getItemCount());
        assertNull(PassengerConst.issueCoupon);
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.administrator).performClick();
        slide(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        ListView drawer = home.findViewById(R.id.left_drawer);
        View header = drawer.getAdapter().getView(0, null, drawer);
        // The header shows the mobile with its middle four digits masked, and the name falls back
        // to the full mobile.
        assertEquals("138****0810", ((TextView) header.findViewById(R.id.personal_phone)).getText().toString());
        assertEquals("13800000810", ((TextView) header.findViewById(R.id.personal_name)).getText().toString());
        header.findViewById(R.id.personal_image).performClick();
        // started consumes the next started intent, so each check sees only the page its own tap
        // opened.
        assertEquals(PersonalInformationActivity.class.getName(), started(home));
        drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.other_funtion_layout).performClick();
        assertEquals(HistoryOrdersActivity.class.getName(), started(home));
        drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.other_funtion_layout).performClick();
        assertEquals(AboutActivity.class.getName(), started(home));
        // The first back closes the open drawer; the second only shows the exit tip; the third
        // finishes the screen.
        home.onBackPressed();
        slide(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_second_tip), toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void hiddenBusCharterAndRentalPanels() throws Exception {
        final HomepageActivity home = home("13800000811");
        untilText(home, R.id.address_start, "人民广场");
        // The bus page and the bus class.
        service(home, ServiceType.BUS);
        // The bus tab loads the URL from homepage_bus_url into the web view, and index 1 of its
        // sheet is the 25-seat coach.
        shown(home, R.id.homepage_bus_content);
        WebView web = home.findViewById(R.id.homepage_webview);
        assertEquals(home.getString(R.string.homepage_bus_url), shadowOf(web).getLastLoadedUrl());
        home.findViewById(R.id.bus_chooser).performClick();
        sheet(1);
        assertEquals("Coach, 25 seats", text(home, R.id.bus_chooser));
        // The charter: a line and its price (GetLine), a time and a contact, CreateOrder in mode 3.
        service(home, ServiceType.CHARTER_BUS);
        shown(home, R.id.homepage_charter_content);
        // Confirming the charter with no line chosen is refused.
        home.findViewById(R.id.charter_confirm).performClick();
        assertEquals(home.getString(R.string.charter_line_select), toast());
        home.findViewById(R.id.line_select).performClick();
        final ExpandableListView lines = home.findViewById(R.id.line_list);
        // The line list appears only after its reply arrives, so the test waits for it before
        // reading two groups.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lines.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(2, lines.getExpandableListAdapter().getGroupCount());
        lines.expandGroup(0);
        // The item is picked by its flat position in the expanded list; the charter row then shows
        // the line, seats and price joined by texts.
        lines.performItemClick(null, 2, 0);
        assertEquals("Railway Station - Airport T1|19 seats|320元|", texts(home.findViewById(R.id.item_charter_bus)));
        home.findViewById(R.id.charter_time_select).performClick();
        // Day 1, hour wheel 9 and minute wheel 0 give that day at 09:00:00.
        String day = pick(1, 9, 0);
        assertTrue(text(home, R.id.charter_time).endsWith(day + " 09:00:00"));
        ChangePassengerActivity page = passengerPage(home, R.id.contact_select);
        ((TextView) page.findViewById(R.id.passenger_name)).setText("Bo");
        ((TextView) page.findViewById(R.id.passenger_phone)).setText("13700000000");
        page.findViewById(R.id.title_right).performClick();
        answer(home, page);
        assertEquals("Bo", text(home, R.id.contact_info));
        home.findViewById(R.id.charter_confirm).performClick();
        // The charter confirmation has no route line, only the question.
        assertEquals("- Confirm order?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        dialogButton(R.id.btn_pos);
        untilText(home, R.id.dispatch_info, home.getString(R.string.charter_order_dispatch));
        // The created order carries car type 12 and takes the line's price of 320 as its service
        // cost; it is then cancelled so the rental can be ordered.
        assertEquals(12, OrderManager.getInstance().getCurrentOrder().getCarType().intValue());
        assertEquals(320, (int) OrderManager.getInstance().getCurrentOrder().getServiceCost());
        home.findViewById(R.id.order_cancel).performClick();
        dialogButton(R.id.btn_pos);
        untilText(home, R.id.title_top_id, home.getString(R.string.app_name));
        // The rental: where and when the car is taken and returned, its class, CreateOrder in mode 2.
        service(home, ServiceType.RENTAL);
        shown(home, R.id.homepage_rental_content);
        TerminalActivity where = terminal(home, R.id.take_car_address, 1);
        ((TextView) where.findViewById(R.id.terminal_search_edit)).setText("静安寺");
        // The rental's pick-up address comes from the same address page as the start, with code 1.
        tapRow(where, R.id.terminal_search_list, "静安寺");
        answer(home, where);
        assertEquals("静安寺", text(home, R.id.take_car_address));
        home.findViewById(R.id.take_car_time).performClick();
        // pick returns the day label at position 2, which take_car_day must show, and the hour
        // shows 10:30. The return time starts at one day later.
        assertEquals(pick(2, 2, 1), text(home, R.id.take_car_day));
        assertTrue(text(home, R.id.take_car_hour).endsWith(" 10:30"));
        assertEquals("1 d 0 h", text(home, R.id.rental_car_day));
        home.findViewById(R.id.return_car_time).performClick();
        // Setting the return picker to 1, 0, 0 changes the span to 1 d 21 h.
        pick(1, 0, 0);
        assertEquals("1 d 21 h", text(home, R.id.rental_car_day));
        home.findViewById(R.id.type_chooser_view).performClick();
        sheet(1);
        assertEquals("SUV", text(home, R.id.type_chooser));
        home.findViewById(R.id.address_time_detail).performClick();
        pick(1, 10, 3);
        home.findViewById(R.id.confirm).performClick();
        dialogButton(R.id.btn_pos);
        untilText(home, R.id.dispatch_info, home.getString(R.string.rental_order_dispatch));
        // The rental order is created with car type 14, from the SUV picked at index 1.
        assertEquals(14, OrderManager.getInstance().getCurrentOrder().getCarType().intValue());
    }

    // Helpers: the screens reached as a user reaches them.

    /** Logs the mobile in from the launcher as a stored passenger; answers the home screen. */
    static HomepageActivity home(String mobile) throws Exception {
        // The passenger is stored on the server before launch, so the login started from the
        // launcher finds it.
        AppServiceServer server = AppStand.server();
        AppStand.storePassenger(server, mobile);
        // A new process: no order left from the run's earlier tests.
        OrderManager.getInstance().resetOrder();
        // StartApp.start runs the launch against the server's port and answers the screen reached,
        // here the home screen.
        return (HomepageActivity) StartApp.start(server.getPort());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts a view shows. */
    static String texts(View view) {
        // Each TextView, including subclasses such as buttons, adds its text followed by "|". A
        // group adds its children's texts in order, and any other view adds nothing; for example,
        // a row with texts A and B gives "A|B|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Idles the main looper while the IO thread and the polls answer, until done holds (at most 20 s). */
    static void until(Callable<Boolean> done) throws Exception {
        // Fails the test when the condition still does not hold after the wait.
        assertTrue(holds(done));
    }

    static boolean holds(Callable<Boolean> done) throws Exception {
        // The condition is checked once before any wait, so one already true costs no sleep.
        boolean ok = done.call();
        // Up to 200 rounds of a 100 ms sleep and a main-looper idle give other threads about 20 s.
        // The last result is returned rather than asserted, so callers pick their own failure
        // message.
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.call();
        }
        return ok;
    }

    /** Waits for the view to show the text (a pattern). */
    static void untilText(final Activity a, final int id, final String part) throws Exception {
        assertTrue(text(a, id), holds(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // part is a regular expression, so callers escape dots. (?s) lets it match inside
                // texts that span lines, such as dispatch_info.
                return text(a, id).matches("(?s).*" + part + ".*");
            }
        }));
    }

    /** Taps the item (from 0) of the sheet on top. */
    static void sheet(int item) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(R.id.lLayout_content)).getChildAt(item).performClick();
    }

    /** Turns the wheels of the picker on top to the positions and taps its finish. */
    static String pick(int... positions) {
        // The sheet's rows are the children of lLayout_content, counted from 0.
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) d.findViewById(R.id.optionspicker);
        NumberPicker first = (NumberPicker) wheels.getChildAt(0);
        // Wheel i is child i of optionspicker. NumberPicker.setValue does not call the change
        // listener, so the listener is called by hand with an old value of 0; wheels that depend
        // on an earlier one then refill before the finish is tapped.
        for (int i = 0; i < positions.length; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            wheel.setValue(positions[i]);
            if (shadowOf(wheel).getOnValueChangeListener() != null) {
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, positions[i]);
            }
        }
        d.findViewById(R.id.tv_finish).performClick();
        // first is the wheel at index 0, and its displayed label at positions[0] is returned; for
        // a date picker this is the day text the screen shows.
        return first.getDisplayedValues()[positions[0]];
    }

    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Opens the address page the tap starts, as its caller does; answers the page. */
    static TerminalActivity terminal(Activity home, int id, int code) {
        // The started intent's code extra tells which address the page fills. The page is then
        // built from that intent and given a location, as the home screen's tap would start it.
        home.findViewById(id).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(code, intent.getExtras().getInt("code"));
        TerminalActivity page = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        locate(page);
        return page;
    }

    /** The device at People's Square, as the screen's GPS gives it. */
    static void locate(Activity screen) {
        // The location is stamped with the current time, and the looper is idled so the page's GPS
        // listener receives it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the page's list to show the text, then taps that row. */
    static void tapRow(final Activity page, int listId, final String row) throws Exception {
        // The list may fill only after a search reply, so the row is waited for before its index
        // is read.
        final ListView list = page.findViewById(listId);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, row) >= 0;
            }
        });
        int i = rowOf(list, row);
        // The row's view, position and id (the same index) go to the item click, as a tap on that
        // row would pass them.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static int rowOf(ListView list, String row) {
        // Each row is built anew from the adapter with no view to reuse. A missing adapter or a
        // missing text gives -1, which tapRow waits on.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(row)) {
                return i;
            }
        }
        return -1;
    }

    /** Hands the finished page's result to the home screen. */
    static void answer(Activity home, final Activity page) throws Exception {
        // Pages finish themselves after a choice, so their result is ready only once isFinishing
        // is true.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // Robolectric matches the page's starting intent to the request the home screen made, so
        // home gets the right request code with the page's result code and data.
        shadowOf(home).receiveResult(page.getIntent(), shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
    }

    /** Selects the service's tab; the services the screen gives no tab get one, as initTab adds them. */
    static void service(HomepageActivity home, ServiceType type) {
        TabLayout tabs = home.findViewById(R.id.tab_switch);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by the ServiceType in their tag.
            if (tabs.getTabAt(i).getTag() == type) {
                tabs.getTabAt(i).select();
                return;
            }
        }
        // A tab added for a service the screen has none for is selected as it is added, so the
        // screen switches to it.
        tabs.addTab(tabs.newTab().setText(type.getStringId()).setTag(type), true);
    }

    /** Picks the destination by search. */
    static void destination(HomepageActivity home, String place) throws Exception {
        // The start must be known before a destination, so the route and its cost can be computed.
        untilText(home, R.id.address_start, "人民广场");
        TerminalActivity page = terminal(home, R.id.address_end, 2);
        ((TextView) page.findViewById(R.id.terminal_search_edit)).setText(place);
        tapRow(page, R.id.terminal_search_list, place);
        answer(home, page);
        // The route line appearing marks the destination as taken.
        untilText(home, R.id.trip_cost, "About [1-9]");
    }

    static ChangePassengerActivity passengerPage(Activity home, int id) {
        home.findViewById(id).performClick();
        return Robolectric.buildActivity(ChangePassengerActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void order(HomepageActivity home) throws Exception {
        // Confirms, accepts the dialog, and waits until the screen is searching for a car.
        home.findViewById(R.id.confirm).performClick();
        dialogButton(R.id.btn_pos);
        untilText(home, R.id.title_top_id, home.getString(R.string.homepage_notice_find_car));
    }

    /** Cancels the order on the server, which frees its car. */
    static void cancel(Long orderId) throws Exception {
        final boolean[] done = new boolean[1];
        // The order is cancelled straight through ApiRequest, not through the screen, and the flag
        // is set when the reply is consumed.
        ApiRequest.getInstance().cancelOrder(orderId, -1, "").subscribe(new Consumer<CancelOrderResponse>() {
            @Override
            public void accept(CancelOrderResponse r) {
                done[0] = true;
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    static void shown(Activity a, int id) {
        // Asserts only that the view is visible, not what it shows.
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Lets the drawer slide to its end; a frame's draw (computeScroll) moves it. */
    static void slide(DrawerLayout drawerLayout) {
        // A second of looper time lets the drawer's animation run. computeScroll, which a frame's
        // draw would call, moves it to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen rebuilt in place of the given one. */
    static HomepageActivity rebuilt(HomepageActivity old) {
        // The looper is idled so the recreated screen reaches RESUMED. The first resumed
        // HomepageActivity other than old is taken, and old is returned when none is found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof HomepageActivity && a != old) {
                return (HomepageActivity) a;
            }
        }
        return old;
    }
}
