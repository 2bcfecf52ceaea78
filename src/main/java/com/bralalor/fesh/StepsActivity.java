/*
 * Three-step onboarding screen whose button moves a dot indicator forward. Each of the first two
 * taps narrows the active dot to 12 dp and widens the next one to 26 dp. The third tap saves
 * finishedsteppersKey and opens MainActivity.
 */
package com.bralalor.fesh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import prefs.AppPreferences;

public class StepsActivity extends AppCompatActivity {

    public Button nextButton;
    public AppPreferences appPreferences;
    /**
     * Starts at 1 on every creation and is increased only in cases 1 and 2, so it stays within 1
     * to 3 and the default branch is never reached.
     */
    public int currentStep = 1;
    public AppCompatImageView firstDot;
    public AppCompatImageView secondDot;
    public AppCompatImageView thirdDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps);
        appPreferences = new AppPreferences(this);
        nextButton = findViewById(R.id.btn);
        firstDot = findViewById(R.id.dot1);
        secondDot = findViewById(R.id.dot2);
        thirdDot = findViewById(R.id.dot3);


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (currentStep) {
                    case 1:

                        firstDot.setImageResource(R.drawable.dot);
                        firstDot.getLayoutParams().width = dpToPx(12,getApplicationContext());
                        // The width is changed on the existing layout params object, so
                        // requestLayout is needed to remeasure the view with the new width.
                        firstDot.requestLayout();

                        secondDot.setImageResource(R.drawable.dotactive);
                        secondDot.getLayoutParams().width = dpToPx(26,getApplicationContext());
                        secondDot.requestLayout();

                        currentStep++;
                        break;
                    case 2:

                        secondDot.setImageResource(R.drawable.dot);
                        secondDot.getLayoutParams().width = dpToPx(12,getApplicationContext());
                        // Same swap as step 1, moved one dot along: dot 2 becomes inactive and dot
                        // 3 active.
                        secondDot.requestLayout();

                        thirdDot.setImageResource(R.drawable.dotactive);
                        thirdDot.getLayoutParams().width = dpToPx(26,getApplicationContext());
                        thirdDot.requestLayout();

                        currentStep++;
                        break;
                    case 3:
                        SharedPreferences.Editor editor = appPreferences.preferences.edit();
                        editor.putBoolean("finishedsteppersKey",true);
                        // commit writes synchronously, so the flag is stored before MainActivity
                        // starts. finish removes this screen from the back stack.
                        editor.commit();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:

                        break;
                }
            }
        });
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel. For example, at density 2.75,
     * 12 dp gives 33 px, and 26 dp gives 71.5, which rounds up to 72 px.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources()
                .getDisplayMetrics()
                .density;
        return Math.round((float) dp * density);
    }
}
