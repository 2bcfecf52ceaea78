/*
 * Makes MainActivity's static report layout visible once the attached animation ends, as after the
 * dashboard's mask fade.
 */
package ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.bralalor.fesh.MainActivity;

public class ShowReportOnEndListener extends AnimatorListenerAdapter {
    public ShowReportOnEndListener(MainActivity mainActivity) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        MainActivity.reportLayout.setVisibility(0);
    }
}
