/*
 * Integer placement ids, used as a source-only annotation on the argument of addEasySmartArgs.
 */
package com.lanrevio.pixelschallenge.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SmartAdContext {
    int INTER_LAUNCH = 0;
    int INTER_END_GAME = 1;
}
