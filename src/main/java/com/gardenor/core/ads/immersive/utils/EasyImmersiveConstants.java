/*
 * Constant names and integer codes used by the immersive ad code: table and column name strings,
 * asset kinds, download actions, download statuses and retry limits.
 */
package com.gardenor.core.ads.immersive.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
public interface EasyImmersiveConstants {

    /*
    * Asset types
    */
    @Retention(RetentionPolicy.SOURCE)
    @interface AssetType {}

    /*
    * Constants
    */
    String DL_TABLE = "download";
    String AD_TABLE = "ad";
    int DL_TABLE_CODE = 1;
    /**
     * IMAGE/VIDEO and DOWNLOAD/DELETE reuse the values 0 and 1, so a stored int has meaning only
     * together with the field it was read from.
     */
    int IMAGE = 0;
    int VIDEO = 1;
    int DOWNLOAD = 0;
    int DELETE = 1;

    /*
    * Ad table columns
    */
    String AD_ID = "adId";

    /*
    * Download table columns
    */
    String URL = "url";
    String PATH = "path";
    String THUMB_PATH = "thumb_path";
    String STATUS = "status";
    String TRIES = "tries";
    String TYPE = "type";
    String WIDTH = "width";
    String HEIGHT = "height";
    String ASSET_TYPE = "assetType";

    int STATUS_PENDING = 0;
    int STATUS_SUCCESSFUL = 1;
    int STATUS_FAILED = 2;
    int STATUS_STOPPED = 3;

    /*
    * Retry impl
    */
    int MAX_TRIES = 3;
    int TRY_DELAY_MINUTES = 5;
}
