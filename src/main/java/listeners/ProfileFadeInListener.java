package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.bralalor.fesh.MainActivity;

/**
 * Shows the profile layout once its fade-in has ended.
 */
public class ProfileFadeInListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animator) {
        MainActivity.profileLayout.setVisibility(View.VISIBLE);
    }
}
