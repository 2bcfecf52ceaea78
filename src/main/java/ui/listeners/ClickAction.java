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
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;

/**
 * Stateless shared actions chosen by kind. Kind 0 shows a snackbar anchored near the clicked view.
 * Kind 1 resets the main screen to the report form. Any other kind expands the
 * NotificationsFragment search view.
 */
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
                int[] buttonStyleAttrs = Snackbar.SNACKBAR_BUTTON_STYLE_ATTRS;
                ViewGroup viewGroup = null;
                // Walk up the hierarchy to find a CoordinatorLayout or the content frame
                while (true) {
                    // A CoordinatorLayout or the content frame ends the walk at once. Any other
                    // FrameLayout is kept as a fallback while the walk continues upward, so the
                    // outermost one seen wins.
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
                // If no CoordinatorLayout or FrameLayout lies above the view, nothing is shown and
                // IllegalArgumentException is thrown.
                if (viewGroup != null) {
                    LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
                    TypedArray obtainStyledAttributes = viewGroup.getContext().obtainStyledAttributes(Snackbar.SNACKBAR_BUTTON_STYLE_ATTRS);
                    // A resource id of -1 means the theme does not set the attribute, so the
                    // design layout is inflated instead of the mtrl one.
                    int resourceId = obtainStyledAttributes.getResourceId(0, -1);
                    obtainStyledAttributes.recycle();
                    SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) from.inflate(resourceId != -1 ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, viewGroup, false);
                    Snackbar snackbar = new Snackbar(viewGroup, snackbarContentLayout, snackbarContentLayout);
                    ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText("Replace with your own action");
                    snackbar.duration = 0;
                    TextView actionView = ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView();
                    TextUtils.isEmpty("Action");
                    // The action button is hidden and has no listener, so the snackbar shows only
                    // its message.
                    actionView.setVisibility(8);
                    actionView.setOnClickListener(null);
                    snackbar.hasAction = false;
                    SnackbarManager manager = SnackbarManager.getInstance();
                    int i2 = snackbar.getDuration();
                    SnackbarManager.Callback callback = snackbar.managerCallback;
                    // If this snackbar is already current, only its duration and timeout are
                    // refreshed. Otherwise it is queued as next, and the current one is cancelled
                    // first.
                    synchronized (manager.lock) {
                        if (manager.isCurrentSnackbarLocked(callback)) {
                            SnackbarManager.SnackbarRecord record = manager.currentSnackbar;
                            record.duration = i2;
                            manager.handler.removeCallbacksAndMessages(record);
                            manager.scheduleTimeoutLocked(manager.currentSnackbar);
                            return;
                        }
                        if (manager.isNextSnackbarLocked(callback)) {
                            manager.nextSnackbar.duration = i2;
                        } else {
                            manager.nextSnackbar = new SnackbarManager.SnackbarRecord(i2, callback);
                        }
                        SnackbarManager.SnackbarRecord current = manager.currentSnackbar;
                        if (current != null) {
                            // A successful cancel returns and leaves nextSnackbar queued.
                            // Otherwise the current slot is cleared and the next one is shown at
                            // once.
                            if (manager.cancelSnackbarLocked(current, 4)) {
                                return;
                            }
                        }
                        manager.currentSnackbar = null;
                        manager.showNextSnackbarLocked();
                        return;
                    }
                }
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            case 1:
                MainActivity.collapseTopNav();
                MainActivity.hideReportForm();
                MainActivity.hideSuggest();
                // Makes the form visible and hides the confirmation, undoing what ResultCallback
                // shows after a successful send.
                MainActivity.reportFormLayout.setVisibility(0);
                MainActivity.reportConfirmLayout.setVisibility(8);
                return;
            default:
                NotificationsFragment.searchView.onActionViewExpanded();
                return;
        }
    }
}
