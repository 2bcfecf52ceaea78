package com.bralalor.fesh;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the sign-in page in a WebView by loading the fixed URL below when the activity is created.
 */
public class WebClientActivity extends AppCompatActivity {
    /**
     * Fixed authorization URL. Its query values are sent exactly as written here; nothing in this
     * class builds or changes them.
     */
    public String loginUrl = "https://sso.dictionary.example/Identity/Account/Login?ReturnUrl=%2Fconnect%2Fauthorize%2Fcallback%3Fclient_id%3DYOUR_CLIENT_ID%26redirect_uri%3Dhttps%253A%252F%252Fdictionary.example%252F%26response_type%3Dcode%26scope%3DIdProviderAdmin.Api%2520dictionary_API%2520openid%2520profile%2520email%2520roles%2520offline_access%26nonce%3D602902ad2cf845262028d0a2b48c971e175sT2EEM%26state%3D6fbf71bd4360e9bb03a9a42a47ae70349eeM8waAw%26code_challenge%3DrStlf101ZcyBKtd5OHfFQgTwtTGy-3oEBTcxQFpvaCk%26code_challenge_method%3DS256";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_client);
        WebView webView = findViewById(R.id.web);
        webView.loadUrl(loginUrl);
    }
}
