/*
 * A single-method contract that builds an immersive child fragment from a context, a skin, two int
 * ad values and a name.
 */
package com.gardenor.core.ads.immersive.utils;

import android.content.Context;

import com.gardenor.core.ads.immersive.fragments.EasyImmersiveChildFragment;
import com.gardenor.core.ads.immersive.model.Skin;

@SuppressWarnings("WeakerAccess")
public interface EasyImmersiveFragmentCreator {

    EasyImmersiveChildFragment createNativeFragment(Context context, int ad, Skin skin, int adUid, String name);

}
