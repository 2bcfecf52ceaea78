package com.bralalor.fesh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import network.ApiClient;
import network.ApiClientHolder;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import prefs.AppPreferences;
import session.AuthSession;
import session.AuthStateManager;
import state.AppState;
import viewmodel.SearchState;

/** Shared test steps: fresh process state, a signed-in user at the stand-in, waiting for replies. */
public final class TestSupport {
    public static final String SERVER = "https://sso.service.example";

    /** Activities of the current test, ended by end(). */
    static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Robolectric.buildActivity, remembered so that end() ends the activity. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller;
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return launch(type, null);
    }

    /**
     * Ends the test's activities (in @After): a live one would still follow a later test's night
     * mode changes, as AppCompat recreates every live activity.
     */
    public static void end() {
        for (ActivityController<?> controller : launched) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        launched.clear();
    }

    /** Forgets what an earlier test left in the process-wide singletons. */
    public static void reset() {
        AuthStateManager.instance = null;
        AuthSession.instance = null;
        ApiClientHolder.instance = null;
        AppState.viewModel = new SearchState();
        AppState.sharedViewModel = new AppState.SharedViewModel();
        AppState.userStore = new AppState.UserStore();
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until no API call runs and every reply has been handled. */
    public static void settle() {
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        idleUntil(() -> dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Signs the stand-in's user in with the code flow, stores the tokens as LoginActivity does
     * (AuthStateManager and the "token"/"loggedinKey" preferences) and returns the auth state.
     */
    public static AuthState signIn(Context context) throws Exception {
        Uri redirect = Uri.parse("com.example.app://oauth2callback");
        AuthorizationRequest request = new AuthorizationRequest.Builder(new AuthSession(context).serviceConfig,
                "YOUR_CLIENT_ID", "code", redirect).setScope("openid offline_access").build();
        HttpURLConnection authorize = (HttpURLConnection) new URL(request.toUri().toString()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        AuthorizationResponse response = new AuthorizationResponse.Builder(request)
                .fromUri(Uri.parse(authorize.getHeaderField("Location"))).build();
        String body = "grant_type=authorization_code&code=" + response.authorizationCode
                + "&redirect_uri=com.example.app%3A%2F%2Foauth2callback&code_verifier=" + request.codeVerifier;
        AuthState state = new AuthState(response, null);
        state.update(new TokenResponse.Builder(response.createTokenExchangeRequest())
                .fromResponseJsonString(post("/connect/token", body)).build(), null);
        AuthStateManager.getInstance(context).replace(state);
        new AppPreferences(context).saveSession();
        return state;
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:myClientSecret".getBytes(StandardCharsets.UTF_8)));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
