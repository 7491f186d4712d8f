/*
 * Mutable network and SIM state kept between refreshes, where -1 marks a value not yet read.
 */
package com.melbetia.updatesoftwareappchecker.info;

public class LastNetState {
    /**
     * Holds one of the DUALSIMMETHOD codes below, starting as unknown.
     */
    public int dualSimMethod = DUALSIMMETHOD_UNKNOWN;
    public static final int DUALSIMMETHOD_UNKNOWN = 0;
    public static final int DUALSIMMETHOD_SINGLE = 1;
    public static final int DUALSIMMETHOD_KARBONN = 2;
    public static final int DUALSIMMETHOD_DS = 3;
    public static final int DUALSIMMETHOD_GEMINI = 4;
    public static final int DUALSIMMETHOD_51 = 5;

    public boolean fullRefresh = false;
    public int[] lastSimState = {-1, -1, -1, -1};

    public boolean noPhone = false;
    public boolean noWifiFreqMethod = false;

    public int lastWifiState = -1;
    public int simCount = -1;
}
