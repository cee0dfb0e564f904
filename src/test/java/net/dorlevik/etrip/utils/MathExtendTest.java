package net.dorlevik.etrip.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathExtendTest {

    @Test
    public void decimalArithmetic() {
        // Yuan to cents without the binary rounding error of 19.99 * 100.
        assertEquals(1999, MathExtend.multiply(19.99, 100));
        // A 0.85 coupon rate on 1234 cents, truncated.
        assertEquals(1048, MathExtend.multiply(1234, 0.85f));
        // A delta of 0 demands exact decimals; plain doubles give 0.30000000000000004 here.
        assertEquals(0.3, MathExtend.add(0.1, 0.2), 0);
        assertEquals(0.7, MathExtend.subtract(1.0, 0.3), 0);
        // The quotient comes back cut at ten decimal places.
        assertEquals(0.3333333333, MathExtend.divide(1, 3), 0);
        assertEquals(2.34, MathExtend.round(2.345, 2), 0);
        assertEquals("2.46", MathExtend.multiply("1.23", "2"));
    }
}
