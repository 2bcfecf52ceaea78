/*
 * Shows the auth layout and logs the URI it was started with; the launching intent must carry
 * data, since the log line calls toString on it.
 */
package com.bralalor.fesh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class LoginAuthActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralalor.fesh.R.layout.activity_login_auth);
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        Log.d("Exception_Auth L",data.toString());
    }
}
