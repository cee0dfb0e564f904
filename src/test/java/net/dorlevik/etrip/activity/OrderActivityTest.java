/*
 * Tests OrderActivity through a trip's states with TripRun, which creates an order for a mobile,
 * moves it between statuses, opens the screen and polls it. The trip field lets tearDown stop
 * whichever trip a test opened last; tests that start a second trip stop the first one themselves.
 * Native graphics mode lets the driver photo be compared pixel by pixel with the placeholder
 * drawable. The shown helper checks real visibility and menu opens the overflow popup and clicks
 * one of its items.
 */
package net.dorlevik.etrip.activity;

import static net.dorlevik.etrip.activity.HomepageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.vo.HistoryOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderActivityTest {
    /**
     * Holds the trip opened last so tearDown can stop it; reassigning it without stopping the old
     * one would leave that trip running.
     */
    private TripRun trip;

    @After
    public void tearDown() {
        trip.stop();
    }

    /**
     * isShown is true only when the view and every ancestor are visible, so hidden parent panels
     * count as hidden.
     */
    private static boolean shown(OrderActivity screen, int id) {
        return screen.findViewById(id).isShown();
    }

    private static void menu(OrderActivity screen, int item) {
        screen.findViewById(R.id.menu_View).performClick();
        // The popup is not in the activity's view tree, so its item is found through the
        // application's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
                .performClick();
    }

    @Test
    public void followsTheOrderFromTheCarToTheRatingOrItsCancelling() throws Exception {
        trip = new TripRun("13800000091");
        trip.moveTo(OrderStatus.DISPATCHED);
        ActivityController<OrderActivity> controller = trip.open();
        OrderActivity screen = controller.get();
        // Each poll makes the screen fetch the order and redraw for its current status.
        TripRun.poll(controller);
        assertEquals("Li Ming", text(screen, R.id.order_driver_info_name));
        assertEquals("HU-1001", text(screen, R.id.order_driver_info_number));
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.order_driver_photo)).getDrawable();
        // A driver photo that differs from the placeholder proves it was loaded; the pixel
        // comparison needs native graphics.
        assertFalse(photo.getBitmap().sameAs(BitmapFactory.decodeResource(screen.getResources(), R.drawable.order_driver_photo)));
        // The first fragment's view is a TextView listing the map markers, here the car and then
        // the user.
        assertTrue(((TextView) screen.getSupportFragmentManager().getFragments().get(0).getView()).getText().toString()
                .contains("car, user"));
        // The distance label shows only after dispatch and is given in metres, "米".
        assertTrue(shown(screen, R.id.location_distance) && text(screen, R.id.location_distance).contains("米"));

        trip.moveTo(OrderStatus.CUSTOMER_GOTON);
        TripRun.poll(controller);
        assertTrue(shown(screen, R.id.order_update_detail));
        // The running cost is the raw amount through String.valueOf, while the paying panel below
        // formats two decimals, for example 23.5 against "23.50".
        assertEquals(String.valueOf(OrderManager.getInstance().getMyFeeInfo().getAmount()), text(screen, R.id.order_update_cost));

        trip.moveTo(OrderStatus.PAYING);
        TripRun.poll(controller);
        assertTrue(shown(screen, R.id.order_pay_all));
        assertEquals(String.format("%.2f", OrderManager.getInstance().getMyFeeInfo().getAmount()),
                text(screen, R.id.real_pay));

        trip.moveTo(OrderStatus.COMPLATED);
        TripRun.poll(controller);
        assertTrue(shown(screen, R.id.under_driver_information) && shown(screen, R.id.evaluate_rating_bar));
        assertFalse(shown(screen, R.id.order_pay_all));
        assertEquals("Xujiahui", text(screen, R.id.endId));
        // Stopped here because the field is reassigned next, leaving tearDown to stop only the
        // second trip.
        trip.stop();

        trip = new TripRun("13800000092");
        trip.moveTo(OrderStatus.DISPATCHED);
        controller = trip.open();
        // The order is cancelled through the API, not the screen; the next poll sees it, toasts,
        // finishes the screen and clears the current order.
        TripRun.await(ApiRequest.getInstance().cancelOrder(trip.orderId, 0, ""));
        TripRun.poll(controller);
        assertEquals(screen.getString(R.string.homepage_order_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        assertNull(OrderManager.getInstance().getCurrentOrder());
    }

    @Test
    public void callsTheDriverAndTheHotLineWithThePhonePermission() throws Exception {
        trip = new TripRun("13800000093");
        OrderActivity screen = trip.open().get();
        screen.findViewById(R.id.order_driver_call).performClick();
        // Before dispatch there is no driver, so the call button only toasts.
        assertEquals(screen.getString(R.string.order_driverphone_no), ShadowToast.getTextOfLatestToast());

        trip.moveTo(OrderStatus.DISPATCHED);
        ActivityController<OrderActivity> controller = trip.open();
        screen = controller.get();
        // Granting CALL_PHONE before the click lets the screen start the ACTION_CALL intent;
        // settle lets the request finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.order_driver_call).performClick();
        TripRun.settle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900001001", call.getDataString());

        menu(screen, R.id.menu_hot_line);
        // The hot line asks for confirmation first; the positive button dials the number from
        // about_phone_info.
        TripRun.click(R.id.btn_pos);
        TripRun.settle();
        call = shadowOf(screen).getNextStartedActivity();
        assertEquals("tel:" + screen.getString(R.string.about_phone_info), call.getDataString());
    }

    @Test
    public void guardianTypedOrPickedIsAppliedAndThePoliceButtonAlarmsOnce() throws Exception {
        trip = new TripRun("13800000094");
        trip.moveTo(OrderStatus.DISPATCHED);
        OrderActivity screen = trip.open().get();
        menu(screen, R.id.menu_guarder);
        // The first dialog's positive button leads to the phone entry dialog; 10 digits are
        // rejected with the phone error, 11 are accepted.
        TripRun.click(R.id.btn_pos);
        EditText phone = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_phone);
        phone.setText("1390000001");
        TripRun.click(R.id.btn_pos);
        assertEquals(screen.getString(R.string.register_phone_error), ShadowToast.getTextOfLatestToast());
        phone.setText("13900000011");
        TripRun.click(R.id.btn_pos);
        TripRun.settle();
        assertEquals(screen.getString(R.string.guardian_success), ShadowToast.getTextOfLatestToast());
        // The guardian is stored both in the local customer info and on the server's order.
        assertEquals("13900000011", PassengerConst.customerInfo.getGuarderPhone());
        HistoryOrder order = TripRun.await(ApiRequest.getInstance().getOrderDetails(trip.orderId)).getOrder();
        assertEquals("13900000011", order.getGuarderPhone());
        // The police button shows once a guardian is set.
        assertTrue(shown(screen, R.id.bt_police));

        screen.findViewById(R.id.bt_police).performClick();
        TripRun.settle();
        assertEquals(screen.getString(R.string.police_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TripRun.await(ApiRequest.getInstance().getOrderDetails(trip.orderId)).getOrder().getIsAlarm());
        // Resetting proves the second press shows its own toast; it comes without a settle, and
        // the alarm flag was already 1 after the first press.
        ShadowToast.reset();
        screen.findViewById(R.id.bt_police).performClick();
        assertEquals(screen.getString(R.string.police_success), ShadowToast.getTextOfLatestToast());
        menu(screen, R.id.menu_guarder);
        // With a guardian already chosen, the menu item only toasts the selected phone.
        assertEquals(screen.getString(R.string.guarder_selected) + "13900000011", ShadowToast.getTextOfLatestToast());
        trip.stop();

        trip = new TripRun("13800000095");
        // Two comma-separated phones become two radio buttons, and the second one chosen is
        // applied to the order locally and on the server.
        PassengerConst.customerInfo.setGuarderPhone("13900000021,13900000022");
        trip.moveTo(OrderStatus.DISPATCHED);
        screen = trip.open().get();
        menu(screen, R.id.menu_guarder);
        TripRun.click(R.id.btn_pos);
        RadioGroup phones = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.phone_list);
        assertEquals(2, phones.getChildCount());
        ((RadioButton) phones.getChildAt(1)).setChecked(true);
        TripRun.click(R.id.btn_pos);
        TripRun.settle();
        assertEquals("13900000022", OrderManager.getInstance().getCurrentOrder().getGuarderPhone());
        assertEquals("13900000022", TripRun.await(ApiRequest.getInstance().getOrderDetails(trip.orderId)).getOrder()
                .getGuarderPhone());
    }

    @Test
    public void paysOnlineUnpaidThenInCashOnAScreenOpenedAwaitingPayment() throws Exception {
        trip = new TripRun("13800000096");
        trip.moveTo(OrderStatus.PAYING);
        ActivityController<OrderActivity> polled = trip.open();
        assertTrue(shown(polled.get(), R.id.order_pay_all));
        // While awaiting payment the pay panel shows but the cash, Alipay and WeChat buttons stay
        // hidden on the polled screen.
        assertFalse(shown(polled.get(), R.id.order_pay_cash) || shown(polled.get(), R.id.order_pay_alipay)
                || shown(polled.get(), R.id.order_pay_weixinpay));
        polled.pause();
        // As HistoryOrderActivity.recoveryPayingUpdate opens it, restored by needPayRecovery before any poll.
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderActivity.class).putExtra("state", 3)).create().start().visible().get();
        screen.recovery();
        for (int button : new int[]{R.id.order_pay_alipay, R.id.order_pay_weixinpay}) {
            // Reset per button so each toast is checked on its own; both online payments answer as
            // unpaid.
            ShadowToast.reset();
            screen.findViewById(button).performClick();
            TripRun.settle();
            assertEquals(screen.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
        }
        screen.findViewById(R.id.order_pay_cash).performClick();
        // Declining the cash dialog keeps the buttons; confirming hides them, shows the cash tip
        // and stores the fee as the order price within 0.01.
        TripRun.click(R.id.btn_neg);
        TripRun.settle();
        assertTrue(shown(screen, R.id.order_pay_cash));
        screen.findViewById(R.id.order_pay_cash).performClick();
        TripRun.click(R.id.btn_pos);
        TripRun.settle();
        assertFalse(shown(screen, R.id.order_pay_cash) || shown(screen, R.id.order_pay_alipay));
        assertEquals(screen.getString(R.string.order_cash_tip), text(screen, R.id.yspay_tips));
        assertEquals(OrderManager.getInstance().getMyFeeInfo().getAmount(),
                TripRun.await(ApiRequest.getInstance().getOrderDetails(trip.orderId)).getOrder().getOrderPrice(), 0.01);
    }

    @Test
    public void ratesWithStarsTagsAndTextThenCloses() throws Exception {
        trip = new TripRun("13800000097");
        trip.moveTo(OrderStatus.COMPLATED);
        OrderActivity screen = trip.open().get();
        screen.findViewById(R.id.do_evaluation).performClick();
        // Evaluating before any star is set only toasts.
        assertEquals("还未打分", ShadowToast.getTextOfLatestToast());
        ViewGroup stars = (ViewGroup) screen.findViewById(R.id.evaluate_rating_bar);
        // Clicking the fifth star loads three tags; the first and third picked, joined with ", "
        // and followed by ". " and the typed text, form the saved evaluation content.
        stars.getChildAt(4).performClick();
        TripRun.settle();
        ViewGroup tags = (ViewGroup) screen.findViewById(R.id.tag_view);
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        ((EditText) screen.findViewById(R.id.feed_back)).setText("Thanks");
        screen.findViewById(R.id.do_evaluation).performClick();
        TripRun.click(R.id.btn_pos);
        TripRun.settle();
        assertEquals(screen.getString(R.string.tip_evaluate_order_succ), ShadowToast.getTextOfLatestToast());
        // Success finishes the screen with result code 1 and clears the current order.
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        assertNull(OrderManager.getInstance().getCurrentOrder());
        HistoryOrder order = TripRun.await(ApiRequest.getInstance().getOrderDetails(trip.orderId)).getOrder();
        assertEquals(Integer.valueOf(1), order.getEvaluationType());
        assertEquals("Friendly driver, Knows the way. Thanks", order.getEvaluationContent());
    }
}
