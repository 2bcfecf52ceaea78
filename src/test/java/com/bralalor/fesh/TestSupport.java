package com.bralalor.fesh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import net.openid.appauth.AuthState;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import network.ApiClientHolder;
import prefs.AppPreferences;
import session.AuthSession;
import session.AuthStateManager;
import state.AppState;

/** Shared test steps: fresh process state, a signed-in user at the stand-in, waiting for replies. */
public final class TestSupport {
    public static final String SERVER = "https://sso.service.example";

    /** Forgets what an earlier test left in the process-wide singletons. */
    public static void reset() {
        AuthStateManager.instance = null;
        AuthSession.instance = null;
        ApiClientHolder.instance = null;
        AppState.viewModel.words.setValue(null);
        AppState.viewModel.selectedWord.setValue(null);
        AppState.sharedViewModel.fjala.setValue(null);
        AppState.userStore.user.setValue(null);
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

    /**
     * Signs the stand-in's user in with the code flow, stores the tokens as LoginActivity does
     * (AuthStateManager and the "token"/"loggedinKey" preferences) and returns the auth state.
     */
    public static AuthState signIn(Context context) throws Exception {
        String verifier = CodeVerifierUtil.generateRandomCodeVerifier();
        HttpURLConnection authorize = (HttpURLConnection) new URL(SERVER + "/connect/authorize?client_id=YOUR_CLIENT_ID"
                + "&redirect_uri=com.example.app%3A%2F%2Foauth2callback&response_type=code&scope=openid%20offline_access"
                + "&state=s&code_challenge_method=S256&code_challenge="
                + CodeVerifierUtil.deriveCodeVerifierChallenge(verifier)).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String code = Uri.parse(authorize.getHeaderField("Location")).getQueryParameter("code");
        AuthSession session = new AuthSession(context);
        TokenRequest request = new TokenRequest.Builder(session.serviceConfig, "YOUR_CLIENT_ID")
                .setAuthorizationCode(code).setRedirectUri(Uri.parse("com.example.app://oauth2callback"))
                .setCodeVerifier(verifier).build();
        String body = "grant_type=authorization_code&code=" + code
                + "&redirect_uri=com.example.app%3A%2F%2Foauth2callback&code_verifier=" + verifier;
        AuthState state = new AuthState(session.serviceConfig);
        state.update(new TokenResponse.Builder(request).fromResponseJsonString(post("/connect/token", body)).build(), null);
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
