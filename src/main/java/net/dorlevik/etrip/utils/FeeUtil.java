/*
 * Computes trip prices and tip choices from the fee strategies held by the OrderManager singleton;
 * each method scans that list for entries whose car type matches the given type. getEstimatePrice
 * uses isNight to pick day or night rates by the current time and applies a three-tier distance
 * formula. It then adds the retainer fee and OrderManager's tip, and records the retainer fee back
 * on OrderManager. getRetainerFee records that fee without pricing. Apart from the lazily created
 * instance the class keeps no state, and a null strategy list makes each list-reading method
 * return its empty default.
 */
package net.dorlevik.etrip.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.vo.FeeStrategy;

public class FeeUtil {

    private static FeeUtil instance;

    /**
     * The instance is created on the first call without locking; later calls return the same
     * object.
     */
    public static FeeUtil getInstance() {
        if (instance == null) {
            instance = new FeeUtil();
        }
        return instance;
    }

    public int getEstimatePrice(int type, double miles) {
        int price = 0;
        List<FeeStrategy> feeStragegies = OrderManager.getInstance().getFeeStrategies();
        if (feeStragegies == null) return price;
        // The retainer fee is cleared to null before the scan, so it stays null when no strategy
        // matches the type.
        OrderManager.getInstance().setRetainerFee(null);
        // The loop does not stop at a match. Price is reassigned on each match, so if several
        // strategies share the type, the last one decides both the price and the recorded retainer
        // fee.
        for (FeeStrategy feeStragegy : feeStragegies) {
            if (feeStragegy.getCarType() == type) {
                double startPrice = feeStragegy.getStartPrice();
                double unitPrice = feeStragegy.getUnitPrice();
                double emptyExCost = feeStragegy.getEmptyExCost();
                if (isNight(feeStragegy)) {
                    startPrice = feeStragegy.getNightStartPrice();
                    unitPrice = feeStragegy.getNightUnitPrice();
                    emptyExCost = feeStragegy.getNightEmptyExCost();
                }
                // Three tiers by distance. With start price 10, unit price 2, start mile 3, empty
                // mile 10 and extra cost 1: 2 miles gives 10, 5 miles gives 10 + 2 × 2 = 14, and
                // 12 miles gives 10 + 2 × 7 + 3 × 2 = 30. Each result is rounded half-up to a
                // whole number.
                if (miles > feeStragegy.getEmptyMile()) {
                    price = new BigDecimal(startPrice + unitPrice * (feeStragegy.getEmptyMile() - feeStragegy
                            .getStartMile()) + (unitPrice + emptyExCost) * (miles - feeStragegy
                            .getEmptyMile())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                } else if (miles > feeStragegy.getStartMile()) {
                    price = new BigDecimal(startPrice + unitPrice * (miles - feeStragegy.getStartMile())).setScale
                            (0, BigDecimal.ROUND_HALF_UP).intValue();
                } else {
                    price = new BigDecimal(startPrice).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }
                // The retainer fee and tip are added after rounding, outside the tier formula.
                price += feeStragegy.getRetainerFee();
                price += OrderManager.getInstance().getTipNum();//加小费
                OrderManager.getInstance().setRetainerFee(feeStragegy.getRetainerFee());

            }
        }
        return price;
    }

    /**
     * Returns nothing; it only records the last matching strategy's retainer fee on OrderManager.
     * Unlike getEstimatePrice, it leaves the earlier value in place when nothing matches.
     */
    public void getRetainerFee(int type) {
        List<FeeStrategy> feeStragegies = OrderManager.getInstance().getFeeStrategies();
        if (feeStragegies == null) return;
        for (FeeStrategy feeStragegy : feeStragegies) {
            if (feeStragegy.getCarType() == type) {
                OrderManager.getInstance().setRetainerFee(feeStragegy.getRetainerFee());
            }
        }
    }

    private boolean isNight(FeeStrategy feeStragegy) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Minutes since midnight: 23:30 gives 1410.
        int time = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int min = feeStragegy.getTimeMin();
        int max = feeStragegy.getTimeMax();
        // The inclusive range from timeMin to timeMax is day time and everything else is night;
        // with 360 and 1380, 1410 is night. The range does not wrap past midnight, so if timeMin
        // is larger than timeMax, every time counts as night.
        if (time >= min && time <= max) {
            return false;
        } else {
            return true;
        }
    }

    public ArrayList<String> getTipList(int type) {
        ArrayList<String> tipList = new ArrayList<>();
        List<FeeStrategy> feeStragegies = OrderManager.getInstance().getFeeStrategies();
        if (feeStragegies == null) return tipList;
        for (FeeStrategy feeStragegy : feeStragegies) {
            if (feeStragegy.getCarType() == type) {
                Integer tipMax = feeStragegy.getTipMax();
                Integer tipStep = feeStragegy.getTipStep();
                // Includes 0 and tipMax when the step divides it: max 10 and step 5 gives 0, 5,
                // 10. A step of 0 or less gives 0 alone, and a null max or step throws when unboxed.
                for (int i = 0; i <= tipMax; i += tipStep) {
                    tipList.add(String.valueOf(i));
                    if (tipStep <= 0) break;
                }
                // Only the first matching strategy builds the list.
                break;
            }
        }
        return tipList;
    }

    public String getDefaultTip(int type) {
        List<FeeStrategy> feeStragegies = OrderManager.getInstance().getFeeStrategies();
        if (feeStragegies == null) return "0";
        for (FeeStrategy feeStragegy : feeStragegies) {
            if (feeStragegy.getCarType() == type) {
                // Returns the first matching strategy's default tip as text, or "0" when nothing
                // matches.
                return String.valueOf(feeStragegy.getTipDefault());
            }
        }
        return "0";
    }

    public boolean isSupportTip(int type) {
        List<FeeStrategy> feeStragegies = OrderManager.getInstance().getFeeStrategies();
        if (feeStragegies == null) return false;
        for (FeeStrategy feeStragegy : feeStragegies) {
            if (feeStragegy.getCarType() == type) {
                Integer tipMax = feeStragegy.getTipMax();
                // Only the first matching strategy is checked. A null or zero tipMax means tips
                // are not offered.
                if (tipMax != null && tipMax != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
