/*
 * Makes MainActivity's report layout visible when the attached animation finishes, with the same
 * effect as ShowReportOnEndListener.
 */
package ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.bralalor.fesh.MainActivity;

public class ShowViewOnEndListener extends AnimatorListenerAdapter {
    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        MainActivity.reportLayout.setVisibility(0);
    }
}
