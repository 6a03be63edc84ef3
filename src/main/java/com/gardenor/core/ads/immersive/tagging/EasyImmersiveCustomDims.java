package com.gardenor.core.ads.immersive.tagging;

/**
 * TIME_METRIC and OS both equal 1; they only stay distinct if read in different slots.
 */
public interface EasyImmersiveCustomDims {
    /*
    * Ad Id
    */
    int ID = 2;
    /*
    * Ad Name
    */
    int NAME = 3;
    /*
    * Custom dim child type
    */
    int CHILD_TYPE = 4;
    /*
    * Time metric
    */
    int TIME_METRIC = 1;
    /*
    * OS
    */
    int OS = 1;
}
