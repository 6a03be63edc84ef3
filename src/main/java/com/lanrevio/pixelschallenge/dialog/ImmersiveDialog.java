/*
 * Dialog base class that copies the host activity's system UI visibility onto its own window and
 * plays pop sounds on opening and dismissal. When a dialog exists, onCreateView adjusts its window
 * before the default view is built. It also registers a show listener that clears the unfocusable
 * flag and pushes the change to the window manager.
 */
package com.lanrevio.pixelschallenge.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanrevio.pixelschallenge.manager.SoundManager;

public class ImmersiveDialog extends DialogFragment {
    private static final String TAG = "ImmersiveDialog";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a dialog there is no window to adjust, so the default view is returned without
        // setting flags or playing the pop-up sound.
        if (getDialog()==null){
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        else {

            // keep the window unfocusable until shown and copy the activity's system UI visibility,
            // so the system bars stay as the activity set them
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());

            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialog) {
                    // The listener can run after the dialog or its window is gone, so both are
                    // checked before flags are touched.
                    if (getDialog()==null || getDialog().getWindow() == null)
                        return;
                    // Clearing the flag only changes the local attributes; updateViewLayout passes
                    // them to the window manager so the shown window becomes focusable.
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    wm.updateViewLayout(getDialog().getWindow().getDecorView(),
                            getDialog().getWindow().getAttributes());
                }
            });

            // dialog pop up
            SoundManager.getInstance().playPopUp();

            return super.onCreateView(inflater, container, savedInstanceState);

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // dialog pop out
        SoundManager.getInstance().playPopOut();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling only logs here; the closing sound comes from onDismiss, which also runs when
        // a dialog is cancelled.
        Log.d(TAG, "Dialog was cancelled");
    }
}
