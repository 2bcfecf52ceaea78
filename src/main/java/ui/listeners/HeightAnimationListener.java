/*
 * Animator update listener that copies each animated Integer into the height of MainActivity's top
 * navigation layout and requests a layout pass, so the bar resizes frame by frame. The four shared
 * instances differ only in kind, and every branch of the switch does the same work, so each
 * behaves alike whichever animator it is attached to.
 */
package ui.listeners;

import android.animation.ValueAnimator;
import android.widget.SearchView;

import com.bralalor.fesh.MainActivity;

public final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public static final HeightAnimationListener FIRST_HEIGHT_UPDATER;
    public static final HeightAnimationListener SECOND_HEIGHT_UPDATER;
    public static final HeightAnimationListener THIRD_HEIGHT_UPDATER;
    public static final HeightAnimationListener FOURTH_HEIGHT_UPDATER;
    public final int kind;

    static {
        // Kinds run from 0 to 3; since no branch differs, the numbers only tell the instances
        // apart.
        int i = 0;
        FIRST_HEIGHT_UPDATER = new HeightAnimationListener(i);
        int i2 = 1;
        SECOND_HEIGHT_UPDATER = new HeightAnimationListener(i2);
        int i3 = 2;
        THIRD_HEIGHT_UPDATER = new HeightAnimationListener(i3);
        int i4 = 3;
        FOURTH_HEIGHT_UPDATER = new HeightAnimationListener(i4);
    }

    public HeightAnimationListener(int i) {
        this.kind = i;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                SearchView searchView = MainActivity.searchView;
                // The animated value must be an Integer, or this cast fails. requestLayout is
                // needed because changing the height field alone does not remeasure the view.
                MainActivity.topNavLayout.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                MainActivity.topNavLayout.requestLayout();
                return;
            case 1:
                SearchView searchView2 = MainActivity.searchView;
                MainActivity.topNavLayout.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                MainActivity.topNavLayout.requestLayout();
                return;
            case 2:
                SearchView searchView3 = MainActivity.searchView;
                MainActivity.topNavLayout.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                MainActivity.topNavLayout.requestLayout();
                return;
            default:
                SearchView searchView4 = MainActivity.searchView;
                MainActivity.topNavLayout.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                MainActivity.topNavLayout.requestLayout();
                return;
        }
    }
}
