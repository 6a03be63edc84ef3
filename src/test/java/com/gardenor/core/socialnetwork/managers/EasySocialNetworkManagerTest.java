/*
 * Drives Facebook and Google login and logout through the library's network classes inside
 * Robolectric. The Facebook SDK's own background work is switched off in setUp. screen() builds a
 * LoginActivity, attaches a network made by a factory, and records that network so tearDown can
 * destroy it. The activity forwards each activity result to its network. A test starts a login,
 * reads the intent the network started for a result, and answers it with receiveResult. It then
 * compares the event log of the per-login listener with the log of the listener registered on the
 * manager. In these logs Facebook appears as network 1 and Google as network 2.
 */
package com.gardenor.core.socialnetwork.managers;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.gardenor.core.socialnetwork.exceptions.EasyAuthenticationFailedException;
import com.gardenor.core.socialnetwork.exceptions.EasyNoHistoryIntentException;
import com.gardenor.core.socialnetwork.facebook.EasyFacebookSocialNetwork;
import com.gardenor.core.socialnetwork.googleplus.EasyGooglePlusSocialNetwork;
import com.gardenor.core.socialnetwork.interfaces.IEasyCommonAuthenticationListener;
import com.gardenor.core.socialnetwork.interfaces.IEasySocialAuthenticationListener;
import com.gardenor.core.socialnetwork.interfaces.IEasySocialRequester;
import com.gardenor.core.socialnetwork.models.EasySocialNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasySocialNetworkManagerTest {

    /**
     * A login screen forwarding the login results to its network.
     */
    public static class LoginActivity extends AppCompatActivity implements IEasySocialRequester {
        /**
         * Set by screen() right after the activity is set up. onActivityResult hands every result
         * to this network, which is how the network learns the login's outcome.
         */
        EasySocialNetwork mNetwork;

        @Override
        public void onActivityResult(int requestCode, int responseCode, Intent intent) {
            super.onActivityResult(requestCode, responseCode, intent);
            mNetwork.onActivityResult(requestCode, responseCode, intent);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }
    }

    /**
     * Writes down what each listener is told.
     */
    static class Events implements IEasySocialAuthenticationListener<Object>, IEasyCommonAuthenticationListener<Object> {
        /**
         * mEvents holds "kind networkId" strings in arrival order, such as "cancel 1". mErrors
         * holds the exceptions passed to onError, in the same order.
         */
        final List<String> mEvents = new ArrayList<>();
        final List<Exception> mErrors = new ArrayList<>();

        @Override
        public void onCancel(EasySocialNetwork socialNetwork) {
            mEvents.add("cancel " + socialNetwork.getNetworkId());
        }

        @Override
        public void onError(EasySocialNetwork socialNetwork, Exception e) {
            mEvents.add("error " + socialNetwork.getNetworkId());
            mErrors.add(e);
        }

        @Override
        public void onLoginSuccess(EasySocialNetwork socialNetwork, Object result) {
            mEvents.add("login " + socialNetwork.getNetworkId());
        }

        /**
         * This callback is the one without a result. It is logged as "manager login" so it stays
         * distinct from the listener's own login callback.
         */
        @Override
        public void onLoginSuccess(EasySocialNetwork socialNetwork) {
            mEvents.add("manager login " + socialNetwork.getNetworkId());
        }

        @Override
        public void onLogout(EasySocialNetwork socialNetwork) {
            mEvents.add("logout " + socialNetwork.getNetworkId());
        }
    }

    /**
     * mListener is the listener given to login calls, or set directly on a network.
     * mManagerListener is registered with the manager in setUp. Comparing the two logs shows which
     * callbacks also reach the manager.
     */
    private final Events mListener = new Events();
    private final Events mManagerListener = new Events();
    /**
     * Every network built by screen() is collected here so tearDown can destroy it after each
     * test.
     */
    private final List<EasySocialNetwork> mNetworks = new ArrayList<>();

    @Before
    public void setUp() {
        // The Facebook SDK's own traffic (settings, install ping, app events) is kept from
        // reaching Facebook's servers: its background work never runs, its events are never sent.
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        // App events are flushed only when asked to, and these tests never ask.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        // init runs in setUp, before any network is created.
        EasySocialNetworkManager.init(RuntimeEnvironment.getApplication()).addAuthenticationListener(mManagerListener);
    }

    @After
    public void tearDown() {
        for (EasySocialNetwork network : mNetworks) {
            network.onDestroy();
        }
    }

    private LoginActivity screen(EasySocialNetworkFactory factory, Intent intent) {
        // The intent may be null. Passing one with FLAG_ACTIVITY_NO_HISTORY gives the screen the
        // no-history case tested below.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The network is created after setup(), so the activity has already been created, started
        // and resumed when it attaches.
        activity.mNetwork = factory.create(activity);
        mNetworks.add(activity.mNetwork);
        return activity;
    }

    interface EasySocialNetworkFactory {
        EasySocialNetwork create(LoginActivity activity);
    }

    private static final EasySocialNetworkFactory FACEBOOK = new EasySocialNetworkFactory() {
        @Override
        public EasySocialNetwork create(LoginActivity activity) {
            EasyFacebookSocialNetwork facebook = new EasyFacebookSocialNetwork(activity);
            facebook.addReadPermissions("email", "");
            return facebook;
        }
    };

    private static final EasySocialNetworkFactory GOOGLE = new EasySocialNetworkFactory() {
        @Override
        public EasySocialNetwork create(LoginActivity activity) {
            return new EasyGooglePlusSocialNetwork(activity);
        }
    };

    private static ShadowActivity.IntentForResult started(Activity activity) {
        // Lets the network's posted work start its screen first. The call returns null if nothing
        // was started for a result.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void facebookLoginEndsInItsCancelOrErrorCallback() {
        LoginActivity activity = screen(FACEBOOK, null);

        activity.mNetwork.login(false, mListener);
        ShadowActivity.IntentForResult login = started(activity);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // A canceled result reaches the listener as "cancel 1".
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cancel 1"), mListener.mEvents);

        // No login answer from Facebook is an error.
        activity.mNetwork.login(false, mListener);
        // RESULT_OK with an empty intent carries no login data.
        shadowOf(activity).receiveResult(started(activity).intent, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("cancel 1", "error 1"), mListener.mEvents);
        assertTrue(mListener.mErrors.get(0) instanceof FacebookException);
        // Neither the cancel nor the error reaches the manager's listener.
        assertTrue(mManagerListener.mEvents.isEmpty());
    }

    @Test
    public void facebookLogoutReachesBothListeners() {
        LoginActivity activity = screen(FACEBOOK, null);
        activity.mNetwork.setSocialAuthenticationListener(mListener);
        // The test signs a user in by itself.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "user",
                Collections.singleton("email"), null, null, null, null, null));
        // Runs the work queued by the token change before the logout, so the logout is the only
        // change the listeners see.
        shadowOf(Looper.getMainLooper()).idle();

        activity.mNetwork.logout();
        shadowOf(Looper.getMainLooper()).idle();
        // The logout clears the current token, and both the network's listener and the manager's
        // listener are told.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(Arrays.asList("logout 1"), mListener.mEvents);
        assertEquals(Arrays.asList("logout 1"), mManagerListener.mEvents);
    }

    @Test
    public void googleSaysNotSignedIn() {
        LoginActivity activity = screen(GOOGLE, null);

        activity.mNetwork.login(false, mListener);
        ShadowActivity.IntentForResult signIn = started(activity);
        // Google sign-in is started with request code 9001.
        assertEquals(9001, signIn.requestCode);
        // RESULT_OK with an empty intent holds no signed-in account, so the login fails with an
        // authentication error.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("error 2"), mListener.mEvents);
        assertTrue(mListener.mErrors.get(0) instanceof EasyAuthenticationFailedException);

        // A silent login answers the same; a closed sign-in screen is a cancel.
        activity.mNetwork.login(true, mListener);
        // The silent login starts no screen. Its answer arrives once the looper runs, as the
        // second "error 2".
        shadowOf(Looper.getMainLooper()).idle();
        activity.mNetwork.login(false, mListener);
        shadowOf(activity).receiveResult(started(activity).intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("error 2", "error 2", "cancel 2"), mListener.mEvents);
        assertTrue(mManagerListener.mEvents.isEmpty());
    }

    @Test
    public void googleRefusesAScreenWithoutHistory() {
        LoginActivity activity = screen(GOOGLE, new Intent().addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));

        activity.mNetwork.login(false, mListener);
        // No sign-in screen is started for an activity without history. The listener gets the
        // error instead.
        assertNull(started(activity));
        assertEquals(Arrays.asList("error 2"), mListener.mEvents);
        assertTrue(mListener.mErrors.get(0) instanceof EasyNoHistoryIntentException);
    }
}
