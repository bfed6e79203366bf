/*
 * Sets HiveTime's base time one hour ahead of the device clock and checks that both getters then
 * report device time plus that hour, within one second. This shows that HiveTime keeps the offset
 * from the clock rather than returning the fixed timestamp. It runs on plain JUnit without
 * Robolectric.
 */
package com.prilerex.hivecore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.sql.Timestamp;

public class HiveTimeTest {

    @Test
    public void serverTimeKeepsItsOffsetFromTheDeviceClock() {
        long serverAhead = 3_600_000L;
        HiveTime.INSTANCE.setBaseTime(new Timestamp(System.currentTimeMillis() + serverAhead));
        assertTrue(HiveTime.INSTANCE.isSetBaseTime());
        // For a base of now + 3,600,000 ms read a few milliseconds later, subtracting both the
        // current time and the hour leaves a skew near 0.
        long skew = HiveTime.INSTANCE.getHiveTimeTimestamp().getTime() - System.currentTimeMillis() - serverAhead;
        assertTrue(Math.abs(skew) < 1000);
        skew = HiveTime.INSTANCE.getHiveTime().getTime() - System.currentTimeMillis() - serverAhead;
        assertTrue(Math.abs(skew) < 1000);
    }
}
