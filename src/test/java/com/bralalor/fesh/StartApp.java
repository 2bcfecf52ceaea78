/*
 * Runs the app's first screens once under Robolectric and prints what a user would see.
 * SplashActivity is set up, one second of looper time lets it start its next screen, and that
 * intent is used to build LoginActivity or DrawerActivity. print then walks the view tree depth
 * first from the decor view, skipping views that are not visible together with their children, and
 * prints the text of each TextView, or its hint when the text is empty.
 */
package com.bralalor.fesh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (see README): launches SplashActivity as the launcher does, follows the
 * screen it opens and prints that screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With no started activity, the splash screen itself is printed.
        if (next != null) {
            // Any target other than LoginActivity is built as DrawerActivity.
            Class<? extends Activity> screen = next.getComponent().getClassName().equals(LoginActivity.class.getName())
                    ? LoginActivity.class : DrawerActivity.class;
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            // A view with neither text nor hint prints nothing.
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
