package com.gardenor.util.memory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardenor.util.context.ContextUtil;
import com.gardenor.util.primitives.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * Installs the application wide fixes of framework memory leaks.
 */
public final class LeakDelegate {

    /**
     * Fields of {@link InputMethodManager} keeping the last focused views, up to Android P.
     */
    private static final String[] IMM_VIEW_FIELDS = {"mServedView", "mNextServedView", "mLastSrvView"};

    private LeakDelegate() {
        // Static utils only
    }

    /**
     * Installs the fixes; call it once from {@link Application#onCreate()}.
     *
     * @param application the application
     */
    public static void installOnApplication(Application application) {
        // The input method manager no longer keeps destroyed activities from Android Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method manager no callback is registered.
        if (imm == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Views of the destroyed activity are released by the input method manager.
                for (String fieldName : IMM_VIEW_FIELDS) {
                    // Field names are looked up by reflection; a null field is skipped so the
                    // remaining names are still tried.
                    Field field = ReflectionUtil.getField(InputMethodManager.class, fieldName);
                    if (field == null) {
                        continue;
                    }
                    try {
                        synchronized (imm) {
                            Object view = field.get(imm);
                            // Only a view whose context unwraps to the destroyed activity is
                            // cleared, so views of live activities stay served.
                            if (view instanceof View && ContextUtil.scanForActivity(((View) view).getContext()) == activity) {
                                field.set(imm, null);
                            }
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }

            // The interface needs every callback implemented; only destruction matters here.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
