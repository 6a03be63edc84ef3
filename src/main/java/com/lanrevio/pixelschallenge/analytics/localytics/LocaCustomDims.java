/*
 * Assigns ten player metrics distinct integer slot numbers 0 through 9, one per constant with no
 * gaps or repeats, so a further metric would take slot 10.
 */
package com.lanrevio.pixelschallenge.analytics.localytics;

public class LocaCustomDims {

    public static final int CoinsAvailable = 0;
    public static final int LaunchesAvailable = 1;
    public static final int DidBuy = 2;
    public static final int PurchasesNumber = 3;
    public static final int CoinsSpent = 4;
    public static final int DidInteractIncentive = 5;
    public static final int CoinsSpentAverage = 6;
    public static final int Language = 7;
    public static final int Network = 8;
    public static final int ImagesWon = 9;
}
