package com.gardenor.core.base.fragments;

import android.support.v4.app.Fragment;

/**
 * Fragment to inherit to get all cool base features
 */
@SuppressWarnings("unused")
public class EasyBaseFragment extends Fragment {
}
