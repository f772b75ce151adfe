/*
 * Sleeps the current thread for timesec milliseconds; on interruption it prints the trace and
 * restores the interrupt flag so callers can still see it.
 */
package com.welrania.coinshot.util;

public class ThreadUtil    {
    public static void sleep(long timesec){
        try {
            Thread.sleep(timesec);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
}
