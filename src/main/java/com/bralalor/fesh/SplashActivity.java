/*
 * Splash screen that applies the saved theme and status bar colour, then sends the user to the
 * next screen. If the stored auth state is authorized, tokens are refreshed through AppAuth. The
 * callback then opens DrawerActivity or LoginActivity, depending on whether the refresh returned
 * both tokens and on the loggedinKey flag. Without authorization it waits 500 ms and opens
 * LoginActivity. The AuthorizationService created here is disposed in onDestroy.
 */
package com.bralalor.fesh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import session.AuthStateManager;
import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretBasic;
import prefs.AppPreferences;

public class SplashActivity extends AppCompatActivity {
    public AppPreferences appPreferences;


    public AuthorizationService authService = null;
    public AuthStateManager authStateManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception thrown during this setup is caught and rethrown, not left on a blank splash.
        try {
            Window window;
            int color;

            appPreferences = new AppPreferences(this);

            // Both theme branches run before setContentView at 485, so the splash layout inflates
            // with the chosen theme.
            if (appPreferences.getThemeMode().equals("dark")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                setTheme(R.style.Theme_MyApplication2);
                window = getWindow();
                // Drawing system bar backgrounds and clearing translucent status together allow
                // the colour set at 427 to show on the status bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                color = getResources().getColor(R.color.grey2);
            } else {
                setTheme(R.style.Theme_MyApplication);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                color = getResources().getColor(R.color.feshbackground);

            }
            window.setStatusBarColor(color);

            authStateManager = AuthStateManager.getInstance(this);
            authService = new AuthorizationService(this, AppAuthConfiguration.DEFAULT);


            // Only an authorized state is refreshed. Every other case takes the delayed route to
            // login.
            if (authStateManager.getCurrent().isAuthorized()) {
                Log.d("Exception_Auth log", "Done");
                ClientSecretBasic clientAuthentication = new ClientSecretBasic("myClientSecret");
                // AppAuth refreshes only when the access token needs it, using the client
                // authentication given. Otherwise it calls back at once with the current tokens.
                // The callback has three outcomes: an error, both tokens present, or a token
                // missing.
                authStateManager.getCurrent().performActionWithFreshTokens(authService, clientAuthentication, new AuthState.AuthStateAction() {
                    @Override
                    public void execute(String accessToken, String idToken, AuthorizationException exception) {
                        // A refresh error clears the stored session before login, so the next
                        // launch does not retry the same state.
                        if(exception!=null){
                            Log.d("Exception_Auth refex",""+exception.toString());
                            appPreferences.clearSession();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                            return;
                        }
                        // Both tokens must be present to count as refreshed. After that, the
                        // loggedinKey preference alone chooses between the drawer and login.
                        if(accessToken!=null && idToken!=null) {
                            Log.d("Exception_Auth refacc", "Access token refreshed");
                            appPreferences.onTokenRefreshed();
                            Intent intent;
                            if (appPreferences.preferences.getBoolean("loggedinKey",false)) {
                                intent = new Intent(SplashActivity.this, DrawerActivity.class);

                            } else {
                                intent = new Intent(SplashActivity.this, LoginActivity.class);
                            }
                            startActivity(intent);
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }else{
                            appPreferences.clearSession();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                        }
                    }
                });

            }
            else{
                // The no-argument Handler binds to the current thread's looper, which is the main
                // thread here, so the navigation runs on the UI thread after 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                    }
                }, 500);

            }

            setContentView(R.layout.activity_splash);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        authService.dispose();
    }
}
