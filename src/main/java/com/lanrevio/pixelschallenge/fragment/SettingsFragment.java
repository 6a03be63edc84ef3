package com.lanrevio.pixelschallenge.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.adapter.SettingsAdapter;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaProfileHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaSettingsBuilder;
import com.lanrevio.pixelschallenge.callback.SettingsFragmentListener;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.dialog.SelectLanguageDialog;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.SoundManager;
import com.lanrevio.pixelschallenge.model.SettingItem;
import com.lanrevio.pixelschallenge.utils.AppLog;
import com.lanrevio.pixelschallenge.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key. When its value is true, onActivityCreated slides the list in from above; a
     * missing key or missing arguments means no animation.
     */
    public static final String ENTER_ANIMATED_KEY = "enter_animated";

    private ListView mSettingsListView;

    private SettingsAdapter mSettingsAdapter;

    /**
     * Backing list shared with mSettingsAdapter. populateSettingItemList clears and refills this
     * same instance after first creation, so the adapter only needs notifyDataSetChanged to show
     * the new rows.
     */
    private ArrayList<SettingItem> mSettingItemList;

    /**
     * Weak reference so the fragment does not keep the host alive. Every use checks both the
     * reference and its target for null, and a cleared target simply skips the callback.
     */
    private WeakReference<SettingsFragmentListener> mSettingsFragmentListenerWeakRef;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public SettingsFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingsFragment = inflater.inflate(R.layout.fragment_settings, container, false);

        mSettingsListView = (ListView) settingsFragment.findViewById(R.id.settings_lv);

        // The list is built before the adapter exists. onAttach has already run by this point in
        // the lifecycle, so the sign-in state can be read from the host.
        populateSettingItemList();
        mSettingsAdapter = new SettingsAdapter(getActivity(), R.layout.item_setting, mSettingItemList);
        mSettingsListView.setAdapter(mSettingsAdapter);
        mSettingsListView.setOnItemClickListener(this);

        LocaSettingsBuilder.fromSettings(getContext());

        return settingsFragment;
    }

    /**
     * Whichever onAttach overload the framework calls stores the same host reference, and both
     * fail fast when the host lacks SettingsFragmentListener. If both run, the second simply
     * replaces the first with an equivalent reference.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mSettingsFragmentListenerWeakRef = new WeakReference<>((SettingsFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SettingsFragmentListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mSettingsFragmentListenerWeakRef = new WeakReference<>((SettingsFragmentListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SettingsFragmentListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are optional; with none set, the list appears in place without animating.
        if (getArguments() != null) {
            if (getArguments().getBoolean(ENTER_ANIMATED_KEY, false)) {
                startEnterAnimation();
            }
        }
    }

    /**
     * Moves the list vertically from -1.0 of its own height, just above its slot, to 0 over 500 ms
     * with no horizontal change. Fill-after keeps it at the final position.
     */
    private void startEnterAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500L);
        translateAnimation.setFillAfter(true);
        mSettingsListView.startAnimation(translateAnimation);
    }

    /**
     * Called by the host to dismiss the screen. It is the reverse of the enter slide, from 0 to
     * -1.0 of the list's own height. Fill-after keeps the list hidden so it does not snap back
     * before the host reacts to onDismissSettingFinished.
     */
    public void startExitAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setDuration(500L);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without a live host the dismissal notice is dropped, and the list stays hidden
                // because of fill-after.
                if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
                    mSettingsFragmentListenerWeakRef.get().onDismissSettingFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSettingsListView.startAnimation(translateAnimation);
    }

    @Override
    protected String getFragmentName() {
        return "Settings";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click sound plays for every tapped row, including unknown types, before any action
        // runs.
        SoundManager.getInstance().playClic();

        // The tapped row comes from the adapter, so it is the same SettingItem object held in
        // mSettingItemList.
        SettingItem selectedSettingItem = (SettingItem) parent.getItemAtPosition(position);

        // Connection state is read at click time rather than taken from the row's label, so the
        // sign-in row acts on the current state even if the list is stale.
        boolean isConnected = mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null && mSettingsFragmentListenerWeakRef.get().isGpgsConnected();

        switch (selectedSettingItem.getType()) {
            case TYPE_SHOP:
                shop();
                break;
            case TYPE_SOUND:
                sound();
                break;
            case TYPE_ACHIEVEMENT:
                goToAchievement();
                break;
            case TYPE_LOCALE:
                selectLanguage();
                break;
            case TYPE_RATE_APP:
                rateApp();
                break;
            case TYPE_INVITE_APP:
                inviteFriend();
                break;
            case TYPE_CONTACT:
                contact();
                break;
            case TYPE_NOTIFICATION:
                notifications();
                break;
            case TYPE_COPYRIGHT:
                copyright();
                break;
            // One row type covers both directions; populateSettingItemList picks its login or
            // logout label from the same state.
            case TYPE_GPGS_DISCONNECT:
                if (isConnected) {
                    disconnectGpgs();
                } else {
                    connectGps();
                }
                break;
            // Any other enum value only logs a warning and does nothing else.
            default:
                AppLog.w("Warning! Unknown setting item: " + selectedSettingItem.getType());
                break;
        }
    }

    public void populateSettingItemList() {
        if (mSettingItemList == null) {
            mSettingItemList = new ArrayList<>(5);
        } else {
            mSettingItemList.clear();
        }

        //Check if GPG is connected
        boolean isGpgConnected = (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null && mSettingsFragmentListenerWeakRef.get().isGpgsConnected());

        SettingItem settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_SHOP, getString(R.string.settings_shop), R.drawable.ic_setting_shop);
        mSettingItemList.add(settingItem);

        // The row's value text mirrors the stored sound state when the list is built.
        settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_SOUND, getString(R.string.settings_sound), R.drawable.ic_setting_sound, (GameSettingsManager.getSoundEffectsState() ? getString(R.string.lbl_settings_sound_on) : getString(R.string.lbl_settings_sound_off)));
        mSettingItemList.add(settingItem);

        if (isGpgConnected) {
            settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_ACHIEVEMENT, getString(R.string.settings_achievements), R.drawable.ic_setting_achievement);
            mSettingItemList.add(settingItem);
        }

        settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_LOCALE, getString(R.string.settings_language), R.drawable.ic_setting_language);
        mSettingItemList.add(settingItem);

        settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_RATE_APP, getString(R.string.settings_rate_us), R.drawable.ic_setting_star);
        mSettingItemList.add(settingItem);

        settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_INVITE_APP, getString(R.string.settings_invite), R.drawable.ic_setting_invite);
        mSettingItemList.add(settingItem);

        settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_CONTACT, getString(R.string.settings_contact_us), R.drawable.ic_setting_contact);
        mSettingItemList.add(settingItem);

        // The notification row reuses the sound on/off labels for its value.
        settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_NOTIFICATION, getString(R.string.settings_notifications), R.drawable.ic_setting_alert, (GameSettingsManager.getNotificationState() ? getString(R.string.lbl_settings_sound_on) : getString(R.string.lbl_settings_sound_off)));
        mSettingItemList.add(settingItem);

        settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_COPYRIGHT, getString(R.string.settings_copyright), R.drawable.ic_setting_copyright);
        mSettingItemList.add(settingItem);

        // The title offers logout when connected and login otherwise, and the value text shows the
        // connection status.
        settingItem = new SettingItem(SettingItem.TypeSettingItem.TYPE_GPGS_DISCONNECT, isGpgConnected ? getString(R.string.settings_gpgs_logout) : getString(R.string.settings_gpgs_login), R.drawable.ic_google_play, (isGpgConnected ? getString(R.string.google_play_connected_on) : getString(R.string.google_play_connected_off)));
        mSettingItemList.add(settingItem);
    }

    /**
     * Public refresh for the host, for example after a sign-in result. It needs onCreateView to
     * have run, because it uses mSettingsAdapter.
     */
    public void updateListView() {
        populateSettingItemList();
        mSettingsAdapter.notifyDataSetChanged();
    }

    private void shop() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemStoreClicked();
        }
    }

    /**
     * Finds the sound row and sets its label from changeSoundEffectsState's return value, which is
     * used as the new state. It then refreshes the list and reports the state read back after the
     * toggle. The break stops after the first matching row.
     */
    private void sound() {
        for (SettingItem settingItem : mSettingItemList) {
            if (settingItem.getType() == SettingItem.TypeSettingItem.TYPE_SOUND) {
                settingItem.setValue((GameSettingsManager.changeSoundEffectsState() ? getString(R.string.lbl_settings_sound_on) : getString(R.string.lbl_settings_sound_off)));
                mSettingsAdapter.notifyDataSetChanged();
                GAHelper.Settings.tagToggleSound();
                LocaSettingsBuilder
                        .fromSettings(getContext())
                        .setSound(GameSettingsManager.getSoundEffectsState());
                break;
            }
        }
    }

    private void goToAchievement() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemAchievementsClicked();
            GAHelper.Settings.tagClickTrophies();
        }
    }

    /**
     * Gps disconnection from game
     */
    private void disconnectGpgs() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemLogoutGpgsClicked();
        }
        // Rebuilt right after the request, so the rows reflect whatever isGpgsConnected reports at
        // that moment. updateListView lets the host refresh again later.
        populateSettingItemList();
        mSettingsAdapter.notifyDataSetChanged();
        GAHelper.Settings.tagClickDisconnect();
    }

    /**
     * Gps connection from game
     */
    private void connectGps() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemLoginGpsClicked();
        }
        populateSettingItemList();
        mSettingsAdapter.notifyDataSetChanged();
        GAHelper.Settings.tagClickConnect();
    }


    /**
     * Language choice is handed to a dialog shown under a fixed tag; this fragment does not
     * rebuild its rows afterwards.
     */
    private void selectLanguage() {
        SelectLanguageDialog selectLanguageDialog = SelectLanguageDialog.newInstance();
        selectLanguageDialog.show(getFragmentManager(), "select_language_dialog");
    }

    private void rateApp() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemRateAppClicked();
            GAHelper.Settings.tagClickRateApp();
        }
    }

    private void inviteFriend() {
        if (mSettingsFragmentListenerWeakRef != null && mSettingsFragmentListenerWeakRef.get() != null) {
            mSettingsFragmentListenerWeakRef.get().onItemInviteAppClicked();
            GAHelper.Settings.tagClickInviteFriends();
            LocaSettingsBuilder
                    .fromSettings(getContext())
                    .didShare();
        }
    }

    /**
     * Same flow as sound(), for the notification row. In addition, the general-notifications
     * profile value is updated before the new state is reported.
     */
    private void notifications() {
        for (SettingItem settingItem : mSettingItemList) {
            if (settingItem.getType() == SettingItem.TypeSettingItem.TYPE_NOTIFICATION) {
                settingItem.setValue((GameSettingsManager.changeNotificationState() ? getString(R.string.lbl_settings_sound_on) : getString(R.string.lbl_settings_sound_off)));
                mSettingsAdapter.notifyDataSetChanged();
                GAHelper.Settings.tagToggleNotifications();
                LocaProfileHelper.updateGeneralNotifications();
                LocaSettingsBuilder
                        .fromSettings(getContext())
                        .setNotif(GameSettingsManager.getNotificationState());
                break;
            }
        }
    }

    private void copyright() {
        Cursor cursor = getActivity().getContentResolver().query(
                Uri.parse(KMContract.BASE_CONTENT_URI + "/images"),
                null,
                null,
                null,
                null);

        List<String> copyrights = new ArrayList<>();

        // Collect each distinct copyright notice of the images
        while (cursor.moveToNext()) {
            String copyright = cursor.getString(cursor.getColumnIndexOrThrow("COPYRIGHT"));

            // Duplicates are dropped while first-seen order is kept. For example, notices A, B, A
            // give the list [A, B].
            if (!copyrights.contains(copyright)) {
                copyrights.add(copyright);
            }
        }

        // Each notice is followed by a newline, the last one included, so [A, B] becomes "A\nB\n".
        // With no rows, the dialog shows an empty message.
        StringBuffer buffer = new StringBuffer();

        for (String s : copyrights) {
            buffer.append(s + "\n");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(buffer.toString())
                .setPositiveButton(R.string.lbl_ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();
        GAHelper.Settings.tagClickCopyright();
    }

    private void contact() {
        // Positional specifiers let the arguments appear in a different order than the text: %7$s
        // model, %5$d SDK level, %6$s release, %1$s version name, %2$d version code, %4$s display
        // language, %3$s country. %2$d and %5$d need integer arguments, or format throws
        // IllegalFormatConversionException. The leading line breaks leave room for the user's
        // message above the technical details.
        String body = String.format("<br/><br/><br/><br/>Références techniques <br/>Type appareil = Android <br/> Modèle appareil = %7$s<br/>Version OS = %5$d (%6$s)<br/>Application Version name = %1$s <br/>Application Version code = %2$d<br/>Langue = %4$s<br/>Pays = %3$s<br/>=================",
                AppUtils.getVersionNameApp(),
                AppUtils.getVersionCodeApp(),
                Locale.getDefault().getCountry(),
                Locale.getDefault().getDisplayLanguage(),
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.MODEL);

        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the address comes
        // from resources.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getString(R.string.contact_mail), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("Support %s Android", getString(R.string.app_name)));
        // The body is HTML, so Html.fromHtml turns each br tag into a line break in the styled
        // text passed as the email text.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

        try {
            // When no app can handle the intent, the exception is only printed and the user gets
            // no feedback. The contact tap is still recorded below.
            startActivity(emailIntent);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
        GAHelper.Settings.tagClickContact();
    }
}
