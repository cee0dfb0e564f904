package net.dorlevik.etrip.utils;

import java.math.BigDecimal;

/**
 * 由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精
 * 确的浮点数运算，包括加减乘除和四舍五入。
 */
public class MathExtend {

    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        // Going through Double.toString gives the shortest decimal form, so 0.1 + 0.2 yields 0.3
        // rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * The string versions throw NumberFormatException on text BigDecimal cannot parse, and keep
     * the exact scale of the result, e.g. "1.10" + "2" gives "3.10".
     */
    public static String add(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).toString();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double subtract(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static String subtract(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).toString();
    }


    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static int multiply(int a, float b) {
        BigDecimal b1 = new BigDecimal(Integer.toString(a));
        BigDecimal b2 = new BigDecimal(Float.toString(b));
        // intValue truncates toward zero and silently drops high bits on overflow: multiply(3,
        // 0.5f) is 1.5, giving 1.
        return b1.multiply(b2).intValue();
    }

    public static int multiply(double a, int b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Integer.toString(b));
        // Same truncation as above: multiply(2.7, 2) is 5.4, giving 5.
        return b1.multiply(b2).intValue();
    }

    public static String multiply(String a, String b) {
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        return b1.multiply(b2).toString();
    }

    /**
     * 默认除法运算精度
     */
    private static final int DEFAULT_DIV_SCALE = 10;

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，精确到默认精度，
     * 以后的数字按默认舍入模式处理。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double divide(double v1, double v2) {
        return divide(v1, v2, DEFAULT_DIV_SCALE);
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字按默认舍入模式处理。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位
     * @return 两个参数的商
     */
    public static double divide(double v1, double v2, int scale) {
        // Default rounding is half-even: divide(1, 3, 2) gives 0.33, and a tie like 0.125 at scale
        // 2 gives 0.12.
        return divide(v1, v2, scale, BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字按roundingMode处理。
     *
     * @param v1      被除数
     * @param v2      除数
     * @param scale   表示表示需要精确到小数点以后几位。
     * @param roundingMode BigDecimal.ROUND_DOWN: 直接舍去多余位数.例如1.698保留两位小数的结果: 1.69
     *                     BigDecimal.ROUND_UP: 远离零方向进位
     *                     BigDecimal.ROUND_HALF_UP: 四舍五入, 例如1.945->1.95
     *                     BigDecimal.ROUND_HALF_EVEN(默认): 银行家舍入, 例如1.945->1.94
     *                     BigDecimal.ROUND_FLOOR: 例如3.1->3.0  3.9->3.0 0->0 -3.1->-4.0 -3.9->-4.0 -3.0->-3.0.
     *                     BigDecimal.ROUND_CEILING: 例如-3.1->-3.0  3.1->4.0  3.0->3.0
     * @return 两个参数的商
     */
    public static double divide(double v1, double v2, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // A zero divisor throws ArithmeticException; NaN or infinite inputs throw
        // NumberFormatException because their strings are not decimals.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, roundingMode).doubleValue();
    }

    public static String divide(String v1, String v2) {
        return divide(v1, v2, DEFAULT_DIV_SCALE);
    }

    public static String divide(String v1, String v2, int scale) {
        // A negative scale is replaced by DEFAULT_DIV_SCALE here, unlike the double overloads,
        // which throw.
        return divide(v1, v2, scale < 0 ? DEFAULT_DIV_SCALE : scale, BigDecimal.ROUND_HALF_EVEN);
    }

    public static String divide(String v1, String v2, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, roundingMode).toString();
    }

    /**
     * 提供（相对）精确的小数位舍入处理，使用默认舍入模式。
     *
     * @param v     需要舍入的数字
     * @param scale 小数点后保留几位
     * @return 舍入后的结果
     */
    public static double round(double v, int scale) {
        return round(v, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 提供（相对）精确的小数位舍入处理。
     *
     * @param v      需要舍入的数字
     * @param scale  小数点后保留几位
     * @param roundingMode 舍入模式，例如：
     *                     BigDecimal.ROUND_DOWN: 直接舍去多余位数.例如1.698保留两位小数的结果: 1.69
     *                     BigDecimal.ROUND_UP: 远离零方向进位
     *                     BigDecimal.ROUND_HALF_DOWN:保留位数向下取1.5为1(例如: 0.6->1, 0.5->0)
     *                     BigDecimal.ROUND_HALF_UP: 四舍五入, 例如1.945>1.95
     *                     BigDecimal.ROUND_HALF_EVEN(默认): 银行家舍入, 例如1.945->1.94
     *                     BigDecimal.ROUND_FLOOR: 例如3.1->3.0  3.9->3.0 0->0 -3.1->-4.0 -3.9->-4.0 -3.0->-3.0.
     *                     BigDecimal.ROUND_CEILING: 例如-3.1->-3.0  3.1->4.0  3.0->3.0
     * @return 舍入后的结果
     */
    public static double round(double v, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        // Rounding happens in decimal, so round(1.945, 2, ROUND_HALF_UP) gives 1.95, whereas
        // rounding the binary double directly could give 1.94.
        return b.setScale(scale, roundingMode).doubleValue();
    }

    public static String round(String v, int scale) {
        return round(v, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    public static String round(String v, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(v);
        return b.setScale(scale, roundingMode).toString();
    }

}
