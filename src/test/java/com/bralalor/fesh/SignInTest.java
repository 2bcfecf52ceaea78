/*
 * Tests sign-in and sign-out through AppAuth against the HTTP server at TestSupport.SERVER under
 * Robolectric. setUp registers a package whose activity handles browsable VIEW intents for http
 * and https, so that AppAuth finds a browser. browse then acts as that browser: it launches
 * AuthorizationManagementActivity, fetches its request without following redirects and feeds the
 * Location header back as the response. The tests pass that result to LoginActivity or
 * DrawerActivity. Because token exchange and refresh replies arrive on other threads, the tests
 * wait for the next screen with waitForStart before they check AuthStateManager and the "token"
 * and "loggedinKey" preferences.
 */
package com.bralalor.fesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.CodeVerifierUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import session.AuthStateManager;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Both are set again in setUp; the session keys live in the app's default preferences.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs first so no singleton from an earlier test carries a session into this one.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The host has a browser that AppAuth can hand its requests to.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The package, its activity and the browsable filter for both schemes are registered
        // before any test starts AppAuth, which looks for such an activity to open its request.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[] {new Signature("0102")};
        packages.installPackage(browser);
        ComponentName component = new ComponentName("org.example.browser", "org.example.browser.Main");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(component, filter);
    }

    /** Plays the browser: opens AppAuth's request at the stand-in and returns AppAuth's result. */
    private Intent browse(Intent managementIntent) throws Exception {
        // Setting up the management activity makes it start the request, which is read back as the
        // data URI of the next started activity.
        ActivityController<AuthorizationManagementActivity> management =
                TestSupport.launch(AuthorizationManagementActivity.class, managementIntent).setup();
        Uri request = shadowOf(management.get()).getNextStartedActivity().getData();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.toString()).openConnection();
        // Without following redirects, the Location header holds the redirect URI with the
        // response parameters instead of being fetched.
        connection.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(connection.getHeaderField("Location"));
        // Pause, new intent and resume play the browser returning to the app; on resume the
        // activity sets its result and finishes.
        management.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app, redirect)).resume();
        assertTrue(management.get().isFinishing());
        // This result intent is what the calling activity then receives through receiveResult.
        return shadowOf(management.get()).getResultIntent();
    }

    private static Intent waitForStart(Activity activity) {
        // A one-element array lets the lambda keep the intent it found, since a local captured by
        // a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is read once per poll and
        // kept; idleUntil gives up after 15 seconds.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    @Test
    public void loginExchangesTheCodeAndOpensTheDrawer() throws Exception {
        LoginActivity login = TestSupport.launch(LoginActivity.class).setup().get();
        login.findViewById(R.id.button).performClick();
        // The same intent is given to browse and then passed back as the request in receiveResult.
        Intent started = shadowOf(login).getNextStartedActivity();

        shadowOf(login).receiveResult(started, Activity.RESULT_OK, browse(started));

        // The code exchange replies on another thread, so the drawer is waited for rather than
        // looked up at once.
        assertEquals(DrawerActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        String token = AuthStateManager.getInstance(app).getCurrent().getAccessToken();
        assertNotNull(token);
        // The stored preference has to equal the access token in AuthStateManager's current state.
        assertEquals(token, prefs.getString("token", null));
        assertTrue(prefs.getBoolean("loggedinKey", false));
    }

    @Test
    public void loginSurvivesRecreationWhileTheBrowserIsOpen() throws Exception {
        ActivityController<LoginActivity> controller = TestSupport.launch(LoginActivity.class).setup();
        controller.get().findViewById(R.id.button).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // The browser round trip ends before recreation, so only the delivery of the result
        // reaches the new instance.
        Intent result = browse(started);

        // recreate destroys and rebuilds the activity; the new instance has to complete the
        // exchange for a request that the old one started.
        LoginActivity login = controller.recreate().get();
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, result);

        assertEquals(DrawerActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void loginStaysWhenTheBrowserReturnsAnError() {
        LoginActivity login = TestSupport.launch(LoginActivity.class).setup().get();
        login.startLogin();
        Intent started = shadowOf(login).getNextStartedActivity();
        // AppAuth's intent for a user-cancelled flow, delivered with RESULT_CANCELED.
        Intent cancelled = net.openid.appauth.AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.toIntent();

        shadowOf(login).receiveResult(started, Activity.RESULT_CANCELED, cancelled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Nothing is started and no session is stored, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs.getBoolean("loggedinKey", false));
    }

    @Test
    public void splashRoutesByTheStoredSession() throws Exception {
        // Nothing stored: the login screen after the splash delay.
        SplashActivity splash = TestSupport.launch(SplashActivity.class).setup().get();
        // The splash waits before it routes; 600 ms of looper time covers that wait when nothing
        // is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Signed in with a token due for refresh: refreshed, stored, and the drawer opens.
        AuthState state = TestSupport.signIn(app);
        String old = state.getAccessToken();
        // A forced refresh makes the splash exchange the refresh token before opening the drawer,
        // so the stored token must differ from the old one and match the state's new one.
        state.setNeedsTokenRefresh(true);
        splash = TestSupport.launch(SplashActivity.class).setup().get();
        assertEquals(DrawerActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        assertNotEquals(old, prefs.getString("token", null));
        assertEquals(state.getAccessToken(), prefs.getString("token", null));

        // The server no longer knows the session: refresh fails, the session is cleared.
        assertEquals(200, ((HttpURLConnection) new URL(TestSupport.SERVER + "/connect/endsession?id_token_hint="
                + state.getIdToken()).openConnection()).getResponseCode());
        // A second forced refresh, now made after the session was ended at the server.
        state.setNeedsTokenRefresh(true);
        splash = TestSupport.launch(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        // The first read removed the LoginActivity intent, so a null second read shows that it was
        // started only once.
        assertNull(shadowOf(splash).getNextStartedActivity()); // once
        assertFalse(prefs.getBoolean("loggedinKey", true));
        assertNull(prefs.getString("token", null));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        String token = TestSupport.signIn(app).getAccessToken();
        DrawerActivity drawer = TestSupport.launch(DrawerActivity.class).setup().get();
        // logoutLayout is a field of DrawerActivity, clicked directly; the click starts an AppAuth
        // request whose intent is read next.
        drawer.logoutLayout.performClick();
        Intent started = shadowOf(drawer).getNextStartedActivity();

        // browse carries this round trip the same way as a sign-in.
        shadowOf(drawer).receiveResult(started, Activity.RESULT_OK, browse(started));

        assertEquals(LoginActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(drawer.isFinishing());
        assertFalse(AuthStateManager.getInstance(app).getCurrent().isAuthorized());
        assertFalse(prefs.getBoolean("loggedinKey", true));
        assertNull(prefs.getString("token", null));
        // The old access token is refused by the API afterwards, which shows the session ended at
        // the server and not only on the device.
        HttpURLConnection api = (HttpURLConnection) new URL(TestSupport.SERVER + "/api/user").openConnection();
        api.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(401, api.getResponseCode());
    }

    @Test
    public void backFirstHidesTheLoadingOverlay() {
        LoginActivity login = TestSupport.launch(LoginActivity.class).setup().get();
        login.loadingLayout.setVisibility(View.VISIBLE);
        // The first back press only hides the overlay and leaves the activity open; the second one
        // finishes it.
        login.onBackPressed();
        assertEquals(View.GONE, login.loadingLayout.getVisibility());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void browserRedirectsOpenLoginAuthAndWebClientLoadsTheSignInPage() {
        // A browsable VIEW intent to the app's redirect host must resolve to LoginAuthActivity
        // through the package manager.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dictionary.example/?code=abc"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LoginAuthActivity.class.getName(), app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        LoginAuthActivity auth = TestSupport.launch(LoginAuthActivity.class, redirect).setup().get();
        // The first child of the content view is a TextView holding a fixed status text.
        TextView shown = (TextView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Duke u identifikuar…", shown.getText().toString());

        WebClientActivity web = TestSupport.launch(WebClientActivity.class).setup().get();
        // The WebView has to have loaded the loginUrl that the activity exposes.
        assertEquals(web.loginUrl, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        // each screen sends a request of its own, with the PKCE challenge of its verifier
        Uri first = authorize(web), second = authorize(TestSupport.launch(WebClientActivity.class).setup().get());
        // Two screens must not reuse each other's state, nonce or code challenge.
        for (String name : new String[] {"state", "nonce", "code_challenge"}) {
            assertNotEquals(first.getQueryParameter(name), second.getQueryParameter(name));
        }
        // The challenge sent has to be the one derived from the verifier this screen keeps, so
        // that its later token exchange can present the verifier.
        assertEquals(CodeVerifierUtil.deriveCodeVerifierChallenge(web.codeVerifier), first.getQueryParameter("code_challenge"));
    }

    /**
     * Rebuilds the authorize URL from the ReturnUrl query parameter of loginUrl, which holds a
     * path and query relative to the sign-in host.
     */
    static Uri authorize(WebClientActivity web) {
        return Uri.parse("https://sso.dictionary.example" + Uri.parse(web.loginUrl).getQueryParameter("ReturnUrl"));
    }
}
