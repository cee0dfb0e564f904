/*
 * Checks FeeUtil's price, retainer and tip answers against a single fee strategy registered with
 * OrderManager for car type 1; car type 2 has none. setUp builds a fresh strategy for each test,
 * sets a tip of 3 and clears the retainer fee on the shared OrderManager. Changes the tests make
 * to fs afterwards, such as the time window or the tip step, must show in FeeUtil's next answer.
 */
package net.dorlevik.etrip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.vo.FeeStrategy;

public class FeeUtilTest {

    private FeeStrategy fs;

    @Before
    public void setUp() {
        // Car type 1: start 10 up to 3 km, then 2 per km, plus 1 per km beyond 10 km; retainer 5.
        fs = new FeeStrategy();
        fs.setCarType(1);
        fs.setStartPrice(10f);
        fs.setUnitPrice(2f);
        fs.setStartMile(3f);
        fs.setEmptyMile(10f);
        fs.setEmptyExCost(1f);
        fs.setNightStartPrice(20f);
        fs.setNightUnitPrice(4f);
        fs.setNightEmptyExCost(2f);
        fs.setTimeMin(0);
        fs.setTimeMax(24 * 60);
        fs.setRetainerFee(5f);
        fs.setTipMax(10);
        fs.setTipStep(5);
        fs.setTipDefault(5);
        OrderManager.getInstance().setFeeStrategies(Arrays.asList(fs));
        // Together with the retainer fee of 5, this tip of 3 makes the 8 added to every estimate
        // below.
        OrderManager.getInstance().setTipNum(3);
        OrderManager.getInstance().setRetainerFee(null);
    }

    @Test
    public void estimatePriceAddsTiersRetainerFeeAndTip() {
        FeeUtil fee = FeeUtil.getInstance();
        // 2 km stays inside the 3 km start, so the estimate is the start price 10 plus 8.
        assertEquals(10 + 8, fee.getEstimatePrice(1, 2));
        assertEquals(10 + 2 * 2 + 8, fee.getEstimatePrice(1, 5));
        // 15 km: start 10, then 3 to 10 km at 2 per km (7 × 2), then 10 to 15 km at 2 + 1 per km
        // (5 × 3), plus 8, for 47.
        assertEquals(10 + 2 * 7 + 3 * 5 + 8, fee.getEstimatePrice(1, 15));
        assertEquals(5f, OrderManager.getInstance().getRetainerFee(), 0);
        // Outside the day window the night prices apply.
        fs.setTimeMin(-2);
        fs.setTimeMax(-1);
        // A window from -2 to -1 covers no minute of the day, so night prices apply: 20 + 7 × 4 +
        // 5 × (4 + 2) + 8 = 86.
        assertEquals(20 + 4 * 7 + 6 * 5 + 8, fee.getEstimatePrice(1, 15));
        // A car type without a strategy costs nothing and has no retainer fee.
        assertEquals(0, fee.getEstimatePrice(2, 15));
        assertNull(OrderManager.getInstance().getRetainerFee());
    }

    @Test
    public void retainerFeeAndTips() {
        FeeUtil fee = FeeUtil.getInstance();
        fee.getRetainerFee(1);
        assertEquals(5f, OrderManager.getInstance().getRetainerFee(), 0);
        // Tips run from 0 to the maximum 10 in steps of 5.
        assertEquals(Arrays.asList("0", "5", "10"), fee.getTipList(1));
        assertTrue(fee.getTipList(2).isEmpty());
        assertEquals("5", fee.getDefaultTip(1));
        assertEquals("0", fee.getDefaultTip(2));
        assertTrue(fee.isSupportTip(1));
        assertFalse(fee.isSupportTip(2));
        fs.setTipMax(0);
        assertFalse(fee.isSupportTip(1));
    }

    @Test(timeout = 5000)
    public void aTipStepOfZeroOffersNoTipOnly() {
        fs.setTipStep(0);
        assertEquals(Arrays.asList("0"), FeeUtil.getInstance().getTipList(1));
    }
}
