/*
 * Builds the end-of-game dialog, whose only button closes it and then tells the host. The host is
 * cast to the listener when the fragment attaches and is held through a weak reference, so the
 * dialog does not keep the host alive. The click handler reads that reference later and does
 * nothing if it is empty. The window gets no title and a transparent background, so only the
 * inflated layout is visible.
 */
package com.lanrevio.pixelschallenge.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.callback.EndGameDialogListener;

import java.lang.ref.WeakReference;

/**
 * Shown when the player has found every picture of the game. The attaching context must implement
 * EndGameDialogListener to get the ok click.
 */
public class EndGameDialog extends ImmersiveDialog {

    /**
     * Null until onAttach runs, and it may go empty once the host is collected, so each read
     * checks both cases.
     */
    private WeakReference<EndGameDialogListener> mEndGameDialogListenerWeakRef;

    public static EndGameDialog newInstance() {
        return new EndGameDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflateView = inflater.inflate(R.layout.dialog_end_game, container, false);

        inflateView.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first closes the dialog even when no listener is left. The state-loss
                // variant avoids an exception if the click comes after the host saved its state.
                dismissAllowingStateLoss();
                if (mEndGameDialogListenerWeakRef != null && mEndGameDialogListenerWeakRef.get() != null) {
                    mEndGameDialogListenerWeakRef.get().onClickOkEndGameDialog();
                }
            }
        });
        return inflateView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for a host without the listener, and the exception is thrown again
            // with a readable message.
            mEndGameDialogListenerWeakRef = new WeakReference<>((EndGameDialogListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement EndGameDialogListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mEndGameDialogListenerWeakRef = new WeakReference<>((EndGameDialogListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement EndGameDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Without this, the dialog's default window colour would show around the layout's own
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment reads the style when it creates the dialog, so this must run in onCreate,
        // before onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }
}
