package com.bralalor.fesh;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import auth.StateGenerator;
import net.openid.appauth.CodeVerifierUtil;

/**
 * Shows the sign-in page in a WebView by loading the URL below when the activity is created.
 */
public class WebClientActivity extends AppCompatActivity {
    /**
     * PKCE verifier of this screen's request; only its S256 challenge is sent.
     */
    public String codeVerifier = CodeVerifierUtil.generateRandomCodeVerifier();
    /**
     * Authorization URL. Its nonce, state and PKCE challenge are fresh random values for each
     * screen; its other query values are sent exactly as written here.
     */
    public String loginUrl = "https://sso.dictionary.example/Identity/Account/Login?ReturnUrl=%2Fconnect%2Fauthorize%2Fcallback%3Fclient_id%3DYOUR_CLIENT_ID%26redirect_uri%3Dhttps%253A%252F%252Fdictionary.example%252F%26response_type%3Dcode%26scope%3DIdProviderAdmin.Api%2520dictionary_API%2520openid%2520profile%2520email%2520roles%2520offline_access%26nonce%3D" + StateGenerator.generate() + "%26state%3D" + StateGenerator.generate() + "%26code_challenge%3D" + CodeVerifierUtil.deriveCodeVerifierChallenge(codeVerifier) + "%26code_challenge_method%3DS256";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_client);
        WebView webView = findViewById(R.id.web);
        webView.loadUrl(loginUrl);
    }
}
