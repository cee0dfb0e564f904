/*
 * Exercises the OrderManager instance from getInstance. One test walks a single order, held in the
 * all-orders map, through the deal methods and checks the app status and the numeric order status
 * after each. It then checks recovery from a stored status and deletion. The other test checks the
 * cost, confirmation and pickup texts built from a fee strategy.
 */
package net.dorlevik.etrip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.dorlevik.etrip.enums.AppStatus;
import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.CurrentOrder;
import net.dorlevik.etrip.vo.DriverInfo;
import net.dorlevik.etrip.vo.FeeInfo;
import net.dorlevik.etrip.vo.FeeStrategy;
import net.dorlevik.etrip.vo.FutureOrder;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    @Test
    public void dealsMoveTheOrderThroughItsStates() {
        OrderManager om = OrderManager.getInstance();
        CurrentOrder order = new CurrentOrder();
        order.setOrderId(7L);
        FutureOrder future = new FutureOrder();
        future.setOrderInfo(order);
        Map<Long, FutureOrder> all = new HashMap<>();
        all.put(7L, future);
        // The same CurrentOrder is in the map under id 7 and is also the current order, so status
        // changes and the car, driver and fee kept on the FutureOrder can be checked through
        // either.
        om.setAllOrders(all);
        om.setCurrentOrder(order);

        om.lookingCarDeal();
        assertEquals(AppStatus.COMMON_SEARCHING_FOR_CAR, om.getAppStatus());
        assertEquals(2, order.getOrderStatus());
        CarInfo car = new CarInfo();
        DriverInfo driver = new DriverInfo();
        om.dispatchedDeal(car, driver);
        assertEquals(AppStatus.CAR_BIDDED, om.getAppStatus());
        assertEquals(8, order.getOrderStatus());
        // The car must reach the FutureOrder in the map, the same object that was put there.
        assertSame(car, future.getCarInfo());
        FeeInfo fee = new FeeInfo();
        om.customerGotonDeal(car, driver, fee);
        assertEquals(AppStatus.GET_ON, om.getAppStatus());
        assertEquals(20, order.getOrderStatus());
        assertSame(fee, future.getFeeInfo());
        // Only the order status is checked after paying; the app status is not asserted at this
        // step.
        om.payingDeal(car, driver, fee);
        assertEquals(24, order.getOrderStatus());
        om.finishDeal(car, driver, fee);
        assertEquals(AppStatus.FINISH, om.getAppStatus());
        assertEquals(9, order.getOrderStatus());

        // A restart recovers the app state from the order's status.
        om.setAppStatus(AppStatus.DEFAULT);
        order.setOrderStatus(20);
        // Status 20 recovers to GET_ON, the state customerGotonDeal set. Status 3 recovers to
        // searching, although lookingCarDeal set 2, so more than one status leads back to one app
        // state.
        assertEquals(AppStatus.GET_ON, om.recovery());
        order.setOrderStatus(3);
        assertEquals(AppStatus.COMMON_SEARCHING_FOR_CAR, om.recovery());

        // The map passed to setAllOrders must lose id 7, showing that the manager works on that
        // very map.
        om.deleteOrder();
        assertEquals(AppStatus.DEFAULT, om.getAppStatus());
        assertNull(om.getCurrentOrder());
        assertFalse(all.containsKey(7L));
    }

    @Test
    public void costAndConfirmationTexts() {
        Context context = RuntimeEnvironment.getApplication();
        OrderManager om = OrderManager.getInstance();
        FeeStrategy fs = new FeeStrategy();
        fs.setCarType(1);
        // Only car type 1 has a strategy, with a retainer fee of 5.
        fs.setRetainerFee(5f);
        om.setFeeStrategies(Arrays.asList(fs));

        // 3.44 is shown as 3.4 and 12.9 as 12, so the minutes are cut rather than rounded; the fee
        // 5 is the retainer from the car type 1 strategy.
        assertEquals("About 3.4 km, about 12分钟，约车费5元", om.buildCostInfo(context, 3.44, 12.9, 1).toString());
        assertEquals("- About  3.4  km, about  12 分钟，约车费5元\r\n- The meter fare applies\r\n- Confirm order?",
                om.buildConfirmDialogInfo(context, 3.44, 12.9, 1).toString());
        // Car type 2 has no strategy, so the fee text and the meter-fare line drop out, leaving an
        // empty line.
        assertEquals("- About  3.4  km, about  12 分钟\r\n\r\n- Confirm order?",
                om.buildConfirmDialogInfo(context, 3.44, 12.9, 2).toString());

        om.resetOrder();
        // After resetOrder the three-argument cost text is empty.
        assertEquals("", om.buildCostInfo(context, 3.44, 12.9).toString());
        // 1534 is shown as 1.5 km, and 150 gives 2 minutes (150 / 60 = 2.5, shown as 2).
        assertEquals("司机距离您还有 1.5 公里，约 2 分钟后到达。", om.buildPickupInfo(context, 1534, 150).toString());
    }
}
