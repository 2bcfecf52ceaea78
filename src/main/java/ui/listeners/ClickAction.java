/*
 * One click listener with three behaviours, chosen by kind through shared constants. SHOW_SNACKBAR
 * walks up from the clicked view to a parent that can host a Snackbar and shows a long placeholder
 * message there. SHOW_MAIN_VIEWS collapses the top navigation, hides the report and suggest panels
 * on MainActivity's static views, then makes the report form visible again and hides its
 * confirmation. EXPAND_SEARCH expands the notifications search view.
 */
package ui.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.content.res.TypedArray;
import android.text.TextUtils;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bralalor.fesh.DrawerActivity;
import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;
import com.bralalor.fesh.ui.notifications.NotificationsFragment;
import com.google.android.material.snackbar.Snackbar;

public final class ClickAction implements View.OnClickListener {
    public static final ClickAction EXPAND_SEARCH = new ClickAction(2);
    public static final ClickAction SHOW_MAIN_VIEWS = new ClickAction(1);
    public static final ClickAction SHOW_SNACKBAR = new ClickAction(0);
    public final int kind;

    public ClickAction(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = DrawerActivity.NO_FLAGS;
                ViewGroup viewGroup = null;
                // Walk up the hierarchy to find a CoordinatorLayout or the content frame
                while (true) {
                    // A CoordinatorLayout or the content frame ends the search at once; any other
                    // FrameLayout is remembered as a fallback and the walk goes on upward.
                    // Example: a button inside a plain FrameLayout inside the content frame
                    // settles on the content frame, while with neither above it the outermost
                    // FrameLayout seen is used.
                    if (!(view instanceof CoordinatorLayout)) {
                        if (view instanceof FrameLayout) {
                            if (view.getId() == android.R.id.content) {
                                viewGroup = (FrameLayout) view;
                                break;
                            }
                            viewGroup = (ViewGroup) view;
                        }
                        if (view != null) {
                            ViewParent parent = view.getParent();
                            view = parent instanceof View ? (View) parent : null;
                        }
                        if (view == null) {
                            break;
                        }
                    } else {
                        viewGroup = (ViewGroup) view;
                        break;
                    }
                }
                if (viewGroup != null) {
                    // The action has no listener, so the snackbar hides its button and shows only
                    // its message.
                    Snackbar.make(viewGroup, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    return;
                }
                // Reached only when no CoordinatorLayout or FrameLayout exists anywhere up the
                // chain, including when the clicked view is null.
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            case 1:
                MainActivity.collapseTopNav();
                MainActivity.hideReportForm();
                MainActivity.hideSuggest();
                // Visibility 0 is VISIBLE and 8 is GONE, so the form shows again and the
                // confirmation hides, reversing what ResultCallback sets after a successful
                // submission.
                MainActivity.reportFormLayout.setVisibility(0);
                MainActivity.reportConfirmLayout.setVisibility(8);
                return;
            default:
                NotificationsFragment.searchView.onActionViewExpanded();
                return;
        }
    }
}
