/*
 * Collects string labels as constants of an annotation type, implicitly public static final; with
 * SOURCE retention the annotation is discarded at compile time, while its constants remain usable.
 */
package com.lanrevio.pixelschallenge.analytics.localytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LocaOpenTypes {
  String DIRECT = "Direct";
  String SHORTCUT = "Shortcut";
  String NOTIFICATION = "Notification";
  String NOTIFICATION_LOCALE = "LocaleNotification";
  String FROM_BACKGROUND = "From background";
  String OTHER_APP = "Other apps";
  String FROM_BROWSER = "From browser";
  String APP_INDEXING = "Appindexing";
}
