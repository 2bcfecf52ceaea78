/*
 * Runs an authorization-code login with a PKCE code verifier through AppAuth. onCreate applies the
 * stored theme, colours the status bar and wires both buttons to startLogin. startLogin builds the
 * request, saves the verifier in default shared preferences and opens the browser under
 * REQUEST_CODE_AUTH. onActivityResult decodes the result, stores it in AuthSession and
 * AuthStateManager, and exchanges the code at the token endpoint using the saved verifier and the
 * client credentials from AuthSession. A successful exchange stores the tokens in both places,
 * saves the session and replaces this screen with DrawerActivity.
 */
package com.bralalor.fesh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import auth.AuthConfig;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.NoClientAuthentication;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;

import net.openid.appauth.ClientSecretBasic;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppPreferences;

import session.AuthSession;
import session.AuthStateManager;

import net.openid.appauth.Preconditions;

public class LoginActivity extends AppCompatActivity {
    public AppPreferences themePrefs;
    /**
     * Created fresh by startLogin and then updated with the authorization result.
     */
    public net.openid.appauth.AuthState authState;
    /**
     * Used both to launch the browser in startLogin and to recognise its result in
     * onActivityResult; the two must agree.
     */
    public int REQUEST_CODE_AUTH = 100;
    /**
     * Reassigned three times: here in onCreate, again once an authorization response arrives, and
     * then with the session's service for the token request.
     */
    public net.openid.appauth.AuthorizationService authService = null;
    public RelativeLayout loadingLayout;
    public Button loginButton, registerButton;
    public AuthStateManager authStateManager = null;

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themePrefs = new AppPreferences(this);
        // night mode: 2 = dark, 1 = light
        if (themePrefs.getThemeMode().equals("dark")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            setTheme(R.style.Theme_MyApplication2);
        } else {
            setTheme(R.style.Theme_MyApplication);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Status bar colouring needs API 21. With resolveRefs set to true, resolveAttribute
        // follows references, so typedValue.data holds the final colour.
        if (Build.VERSION.SDK_INT >= 21) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = LoginActivity.this.getTheme();theme.resolveAttribute(R.attr.colorOnPrimarySurfacee, typedValue, true);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(typedValue.data);
        }

        setContentView(R.layout.activity_login);
        loginButton = findViewById(R.id.button);
        registerButton = findViewById(R.id.register);
        EditText edUser = findViewById(R.id.username);
        EditText edPassword = findViewById(R.id.password);
        loadingLayout = findViewById(R.id.loading);
        authStateManager = AuthStateManager.getInstance(this);
        authService = new net.openid.appauth.AuthorizationService(this, AuthConfig.DEFAULT);

        // An already authorized state is only logged; the login screen is shown anyway.
        if (authStateManager.getCurrent().isAuthorized()){
            Log.d("Auth","Done");
        }

        // Both buttons start the same authorization request.
        registerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startLogin();
                    }
                });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLogin();
            }
        });

        Intent intent = getIntent();
        // Logs the action and URI of a launch that carries data; checking getData first keeps a
        // plain launch from calling toString on null.
        if (intent != null && intent.getData() != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            Log.d("Exception_Auth L",action);
            Log.d("Exception_Auth L",data.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // While the loading overlay is visible, Back only hides it; a later press leaves the
        // screen.
        if (loadingLayout.getVisibility() == View.VISIBLE)
            loadingLayout.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    public void startLogin() {
        // Fixed endpoints with no registration endpoint. A new AuthState is built from them on
        // every call, replacing any earlier one kept by this activity.
        AuthorizationServiceConfiguration authServiceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse("https://sso.service.example/connect/authorize"),
                Uri.parse("https://sso.service.example/connect/token"),
                null,
                Uri.parse("https://sso.service.example/connect/endsession"));

        authState = new net.openid.appauth.AuthState(authServiceConfiguration);
        Uri redirectUri = Uri.parse("com.example.app://oauth2callback");
        AuthorizationRequest.Builder builder =
                new AuthorizationRequest.Builder(
                        authServiceConfiguration,
                        "YOUR_CLIENT_ID",
                        "code",
                        redirectUri);
        String codeVerifier = CodeVerifierUtil.generateRandomCodeVerifier();
        builder.setCodeVerifier(codeVerifier);
        // The verifier is saved before the browser opens because the token exchange in
        // onActivityResult reads it back from preferences, which outlive a recreated activity;
        // AppAuth derives the code challenge sent now from it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Auth.CodeVerifier", codeVerifier).apply();
        Log.d("Exception_Auth c","Codeverifier generated");
        // openid makes this an OpenID Connect request that returns an ID token, and offline_access
        // asks for a refresh token.
        builder.setScopes(Arrays.asList("profile_data", "roles", "profile", "openid", "email", "offline_access", "bralalor_API"));
        builder.setLoginHint(null);
        AuthorizationRequest authRequest = builder.build();
        net.openid.appauth.AuthorizationService authService = new net.openid.appauth.AuthorizationService(
                this,
                AuthConfig.DEFAULT);

        // Any failure while building or starting the intent is logged, and the screen stays as it
        // is.
        try{
            Intent intent = authService.getAuthorizationRequestIntent(authRequest, authService.createCustomTabsIntentBuilder().build());
            Log.d("Exception_Auth intent",intent.toString());
            Log.d("Exception_Auth",intent.getExtras().toString());
            startActivityForResult(intent, REQUEST_CODE_AUTH);
        }catch (Exception ex){
            Log.d("Exception_Auth", ex.toString() + "");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AUTH) {
            Preconditions.checkNotNull(data, "dataIntent must not be null");
            AuthorizationResponse resp;
            // Without the response extra resp stays null; when present, the JSON is decoded with
            // AppAuth's own deserializer, and malformed JSON is rethrown unchecked.
            if (!data.hasExtra("net.openid.appauth.AuthorizationResponse")) {
                resp = null;
            } else {
                try {
                    String responseJson = data.getStringExtra("net.openid.appauth.AuthorizationResponse");
                    resp = AuthorizationResponse.jsonDeserialize(new JSONObject(responseJson));
                } catch (JSONException e) {
                    throw new IllegalArgumentException("Intent contains malformed auth response", e);
                }
            }
            net.openid.appauth.AuthorizationException ex = net.openid.appauth.AuthorizationException.fromIntent(data);
            // A screen recreated while the browser was open has lost the state of startLogin.
            if (authState == null) authState = new net.openid.appauth.AuthState(resp, ex);
            authState.update(resp, ex);
            // AuthSession is a shared holder created on first use. Its authState is built from a
            // result only when it is still empty, and it is saved on every result.
            if (AuthSession.instance == null) {
                AuthSession.instance = new AuthSession(this);
            }
            final AuthSession session = AuthSession.instance;
            if (session.authState == null) {
                session.authState = new net.openid.appauth.AuthState(resp, ex);
            }
            // Saved before the error check, so a failed attempt is stored as well.
            session.store.save(session.authState);

            if (ex != null) {
                Log.d("Exception_Auth e",ex.getMessage());
            }


            // The code exchange runs only when a response was decoded.
            if (resp != null) {

                this.authService = new net.openid.appauth.AuthorizationService(
                        this,
                        AuthConfig.DEFAULT);
                AuthStateManager auth = this.authStateManager;
                net.openid.appauth.AuthState current = auth.getCurrent();
                current.update(resp, ex);
                // The manager's current state is updated in place and then handed back through
                // replace.
                auth.replace(current);
                Log.d("Exception_Auth r",resp.toString());
                // The client secret and ID come from the session's client info and are sent with
                // HTTP Basic authentication; the endpoints come from the session's configuration,
                // not from the one built in startLogin.
                ClientSecretBasic clientAuthentication = new ClientSecretBasic(session.getClientInfo().clientSecret);
                AuthorizationServiceConfiguration tokenConfiguration = session.serviceConfig;
                String clientId = session.getClientInfo().clientId;
                // Throws NullPointerException when the session has no service configuration,
                // before the request is built.
                tokenConfiguration.getClass();
                Preconditions.checkNotEmpty(clientId, "clientId cannot be null or empty");
                LinkedHashMap<String,String> additionalParameters = new LinkedHashMap<String,String>();
                String CODE = resp.authorizationCode;
                if (CODE != null) {
                    Preconditions.checkNotEmpty(CODE, "authorization code must not be empty");
                }
                Uri redirectUriTok = Uri.parse(session.getClientInfo().redirectUri);
                if (redirectUriTok != null) {
                    // A redirect URI without a scheme is rejected here.
                    Preconditions.checkNotNull(redirectUriTok.getScheme(), "redirectUri must have a scheme");
                }
                String codeVerifier = PreferenceManager.getDefaultSharedPreferences(this).getString("Auth.CodeVerifier", null);
                // A verifier missing from preferences is sent as null; a stored one must satisfy
                // AppAuth's verifier format, or this check throws.
                if(codeVerifier != null) CodeVerifierUtil.checkCodeVerifier(codeVerifier);

                // A response without a code cannot be exchanged; the IllegalStateException
                // propagates out of this callback.
                if (CODE == null) {
                    throw new IllegalStateException("grant type not specified and cannot be inferred");
                } else if (redirectUriTok == null) {
                    throw new IllegalStateException("no redirect URI specified on token request for code exchange");
                }

                // The verifier must be the one whose challenge went out from startLogin, otherwise
                // the token endpoint refuses the exchange.
                TokenRequest tokenRequest = new TokenRequest.Builder(tokenConfiguration, clientId).setGrantType("authorization_code")
                        .setRedirectUri(redirectUriTok).setAuthorizationCode(CODE)
                        .setCodeVerifier(codeVerifier).setAdditionalParameters(Collections.unmodifiableMap(
                        new LinkedHashMap<String, String>(
                                additionalParameters))).build();

                // From here on the session's service sends both requests.
                authService = session.authService;
                net.openid.appauth.AuthState authState = this.authState;
                net.openid.appauth.AuthState.AuthStateAction postAuthorizationAction = new net.openid.appauth.AuthState.AuthStateAction() {
                    @Override
                    public void execute(String accessToken, String idToken, net.openid.appauth.AuthorizationException ex) {
                        if(ex != null)return;
                        Log.d("Exception_Auth access","access token received");
                        Log.d("Exception_Auth idToken","id token received");
                    }
                };
                authState.getClass();
                // Its callback only logs, and it returns early when AppAuth passes an exception.
                authState.performActionWithFreshTokens(authService, NoClientAuthentication.INSTANCE, Collections.<String, String>emptyMap(), postAuthorizationAction);
                // The code-for-token exchange; its callback decides whether login completes.
                authService.performTokenRequest(tokenRequest, clientAuthentication, new net.openid.appauth.AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(TokenResponse tokenResponse, net.openid.appauth.AuthorizationException tokenEx) {
                        // A null response is only logged, and the branch below is chosen by the
                        // exception alone.
                        if(tokenResponse == null){
                            Log.d("Exception_Auth tre","TokenResponse error");
                        }
                        // With no exception, the response goes into both the session state and the
                        // manager's state, and both are stored. The session preference is then
                        // saved and DrawerActivity replaces this screen.
                        if (tokenEx==null) {
                            session.authState.update(tokenResponse, tokenEx);
                            session.store.save(session.authState);
                            AuthStateManager auth = LoginActivity.this.authStateManager;
                            net.openid.appauth.AuthState current = auth.getCurrent();
                            current.update(tokenResponse, tokenEx);
                            auth.replace(current);
                            Log.d("Exception_Auth t","token received");
                            themePrefs.saveSession();

                            Intent i = new Intent(getApplicationContext(), DrawerActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            // On error nothing is stored, and the user stays on the login screen.
                            Log.d("Exception_Auth tex",tokenEx.toString() + "");
                        }

                    }
                });

            }

        }
    }

}
