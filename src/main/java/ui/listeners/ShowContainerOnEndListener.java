/*
 * When the attached animation ends, MainActivity's license layout is made visible; nothing happens
 * at start or on repeat.
 */
package ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.bralalor.fesh.MainActivity;

public class ShowContainerOnEndListener extends AnimatorListenerAdapter {
    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        MainActivity.licenseLayout.setVisibility(0);
    }
}
