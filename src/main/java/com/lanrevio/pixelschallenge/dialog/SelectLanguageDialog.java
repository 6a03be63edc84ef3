/*
 * Dialog that lets the player pick a game locale in two steps, first a base language and then one
 * of its regional variants. onCreate loads every locale from the content provider in position
 * order and keeps the base languages (idBase 0) apart. onCreateView binds both lists to spinners,
 * preselects the current game locale, and keeps mLocaleSelected in step with the spinners. The
 * validate button passes that locale to the host listener, while the close button only notifies
 * it. If there is no base language, no view is built and onStart dismisses the dialog.
 */
package com.lanrevio.pixelschallenge.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.adapter.SpinnerLanguageAdapter;
import com.lanrevio.pixelschallenge.adapter.SpinnerRegionAdapter;
import com.lanrevio.pixelschallenge.callback.SelectLanguageDialogListener;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.SoundManager;
import com.lanrevio.pixelschallenge.model.Locale;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectLanguageDialog extends DialogFragment {
    public static final String TAG_SELECT_LANGUAGE_DIALOG = "select_language_dialog";
    /**
     * Host cast in onAttach and held weakly, so callbacks are skipped once the referent is
     * cleared.
     */
    private WeakReference<SelectLanguageDialogListener> mSelectLanguageDialogListenerWeakRef;
    /**
     * Every locale from the provider, in POSITION order; region lists are built from it.
     */
    private ArrayList<Locale> mLocales;
    /**
     * Only locales with idBase 0, the base languages shown in the language spinner.
     */
    private ArrayList<Locale> mLocalesLanguage;
    /**
     * Variants of the chosen language plus the language itself; the region adapter holds this same
     * list, so it is refilled in place, never replaced.
     */
    private ArrayList<Locale> mLocalesRegion;
    private Spinner mLanguageSpinner;
    private Spinner mRegionSpinner;
    /**
     * Locale reported on validation; both spinner listeners update it.
     */
    private Locale mLocaleSelected;
    /**
     * Position of the current game locale in the first region list. It starts at the field default
     * 0 and is counted up in onCreateView. The language listener uses it once and then sets it to
     * -1.
     */
    private int mIndexInitSelectedRegion;

    public static SelectLanguageDialog newInstance() {
        SelectLanguageDialog selectLanguageDialog = new SelectLanguageDialog();
        return selectLanguageDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view is discarded; this layout replaces it.
        super.onCreateView(inflater, container, savedInstanceState);

        // An empty language list leaves nothing to choose; the null return goes with the dismissal
        // in onStart.
        if (mLocalesLanguage.size() != 0) {
            View inflateView = inflater.inflate(R.layout.dialog_select_language, container, false);


            mLanguageSpinner = (Spinner) inflateView.findViewById(R.id.sp_language);
            mRegionSpinner = (Spinner) inflateView.findViewById(R.id.sp_region);


            final SpinnerLanguageAdapter spinnerLanguageAdapter = new SpinnerLanguageAdapter(getActivity(), R.layout.item_spinner_select_localization, mLocalesLanguage);
            mLanguageSpinner.setAdapter(spinnerLanguageAdapter);

            // Created empty and filled by setRegionFromBase; the adapter keeps a reference to this
            // list.
            mLocalesRegion = new ArrayList<>();
            final SpinnerRegionAdapter spinnerRegionAdapter = new SpinnerRegionAdapter(getActivity(), R.layout.item_spinner_select_localization, mLocalesRegion);
            mRegionSpinner.setAdapter(spinnerRegionAdapter);

            // Specify the layout to use when the list of choices appears
            spinnerLanguageAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_select_localization);

            spinnerRegionAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_select_localization);
            // listener to update region spinner
            mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Refills the shared region list in place, so the adapter must be told its
                    // data changed before a selection is made.
                    setRegionFromBase(mLocalesLanguage.get(position));
                    spinnerRegionAdapter.notifyDataSetChanged();
                    // The first selection restores the region of the saved game locale. Resetting
                    // the index to -1 makes every later language change fall back to index 0 of
                    // the new list, which setRegionFromBase keeps valid.
                    if (mIndexInitSelectedRegion != -1) {
                        mRegionSpinner.setSelection(mIndexInitSelectedRegion);
                        mLocaleSelected = mLocalesRegion.get(mIndexInitSelectedRegion);
                        mIndexInitSelectedRegion = -1;
                    } else {
                        mRegionSpinner.setSelection(0);
                        mLocaleSelected = mLocalesRegion.get(0);
                    }
                }

                /**
                 * Callback method to be invoked when the selection disappears from this
                 * view. The selection can disappear for instance when touch is activated
                 * or when the adapter becomes empty.
                 *
                 * @param parent The AdapterView that now contains no selected item.
                 */
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mRegionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mLocaleSelected = mLocalesRegion.get(position);
                }

                /**
                 * Callback method to be invoked when the selection disappears from this
                 * view. The selection can disappear for instance when touch is activated
                 * or when the adapter becomes empty.
                 *
                 * @param parent The AdapterView that now contains no selected item.
                 */
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Finds the language position of the current game locale: a base locale (idBase 0) is
            // matched by its own id, a variant by its base id. Example: game locale id 5 with
            // idBase 2 selects the language whose id is 2.
            int indexCurrentSelectedLanguage = 0;
            for (Locale l : mLocalesLanguage) {
                if (GameSettingsManager.getGameLocale().getIdBase() == 0 && l.getId() == GameSettingsManager.getGameLocale().getId()) {
                    mLanguageSpinner.setSelection(indexCurrentSelectedLanguage);
                    break;
                } else {
                    if (l.getId() == GameSettingsManager.getGameLocale().getIdBase()) {
                        mLanguageSpinner.setSelection(indexCurrentSelectedLanguage);
                        break;
                    }
                }
                indexCurrentSelectedLanguage++;
            }

            // Builds the region list for the preselected language now, so the region index below
            // can be counted before the language listener runs.
            setRegionFromBase(mLocalesLanguage.get(indexCurrentSelectedLanguage));

            // Counts the game locale's position in that list into mIndexInitSelectedRegion. A base
            // locale matches the last entry, because setRegionFromBase appends the base at the
            // end. Example: variants 5 and 7 of base 2 give [5, 7, 2], and game locale 7 leaves
            // the index at 1.
            for (Locale l : mLocalesRegion) {
                if (l.getId() == GameSettingsManager.getGameLocale().getId()) {
                    mRegionSpinner.setSelection(mIndexInitSelectedRegion);
                    break;
                }
                mIndexInitSelectedRegion++;
            }
            inflateView.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then hands the chosen locale to the host if the host is
                    // still reachable.
                    dismissAllowingStateLoss();
                    if (mSelectLanguageDialogListenerWeakRef != null && mSelectLanguageDialogListenerWeakRef.get() !=null)
                        mSelectLanguageDialogListenerWeakRef.get().onValidateSelectLanguageDialog(mLocaleSelected);
                }
            });
            inflateView.findViewById(R.id.ib_close_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing reports no locale; the host is only told that the dialog was closed.
                    dismissAllowingStateLoss();
                    if (mSelectLanguageDialogListenerWeakRef != null && mSelectLanguageDialogListenerWeakRef.get() !=null)
                        mSelectLanguageDialogListenerWeakRef.get().onCloseSelectLanguageDialog();
                }
            });

            SoundManager.getInstance().playPopUp();

            return inflateView;
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // dialog pop out
        SoundManager.getInstance().playPopOut();
    }

    /**
     * Rebuilds mLocalesRegion from every locale whose idBase equals the given language's id, in
     * POSITION order, and then appends the language itself. The list is therefore never empty.
     * Example: language 2 with variants 5 and 7 gives [5, 7, 2]; a language with no variants gives
     * [2].
     */
    private void setRegionFromBase(Locale baseLanguage) {
        mLocalesRegion.clear();
        for (Locale l : mLocales) {
            if (l.getIdBase() == baseLanguage.getId())
                mLocalesRegion.add(l);
        }
        mLocalesRegion.add(baseLanguage);
    }

    /**
     * Both onAttach overloads cast the host to the listener; a host that does not implement it
     * fails attachment with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mSelectLanguageDialogListenerWeakRef = new WeakReference<>((SelectLanguageDialogListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement SelectLanguageDialogListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mSelectLanguageDialogListenerWeakRef = new WeakReference<>((SelectLanguageDialogListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement SelectLanguageDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with the app's dialog theme; setStyle has to run before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        // Loads all locales ordered by POSITION ascending; this order carries into both spinner
        // lists.
        Cursor cursorLocales = getActivity().getContentResolver().query(Uri.parse(KMContract.BASE_CONTENT_URI + "/locales"), null, null, null, "POSITION ASC");
        // The lists are created only when absent; each row read below is appended to them.
        if (mLocales == null) {
            mLocales = new ArrayList<>(cursorLocales.getCount());
        }

        if (mLocalesLanguage == null)
            mLocalesLanguage = new ArrayList<>();

        while (cursorLocales.moveToNext()) {
            int id = cursorLocales.getInt(cursorLocales.getColumnIndexOrThrow("_id"));
            int idBase = cursorLocales.getInt(cursorLocales.getColumnIndexOrThrow("ID_BASE"));
            String iso = cursorLocales.getString(cursorLocales.getColumnIndexOrThrow("ISO"));
            String language_raw = cursorLocales.getString(cursorLocales.getColumnIndexOrThrow("LANGUAGE"));
            String region_raw = cursorLocales.getString(cursorLocales.getColumnIndexOrThrow("REGION"));
            Locale locale = new Locale(id, idBase, iso, language_raw, region_raw);
            mLocales.add(locale);
            // Locales with idBase 0 are base languages; every other locale names its base through
            // idBase.
            if (locale.getIdBase() == 0)
                mLocalesLanguage.add(locale);
        }
        cursorLocales.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no base language, the dialog is dismissed instead of sized, matching the null view
        // from onCreateView.
        if (mLocalesLanguage.size() == 0) {
            dismissAllowingStateLoss();
        } else {

            if (getDialog() != null) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int widthScreen = displaymetrics.widthPixels;
                // Width is 85% of the screen width, capped at the max_width_general_dialog
                // dimension rounded by +0.5. Example: a 1080 px wide screen gives 918 px, cut down
                // to the cap if the dimension is smaller.
                int dialogWidth = (int) (widthScreen * 0.85f);
                if (dialogWidth > getResources().getDimension(R.dimen.max_width_general_dialog)) {
                    dialogWidth = (int) (getResources().getDimension(R.dimen.max_width_general_dialog) + 0.5f);
                }
                getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

}
