/*
 * Reshapes MainActivity's shared views whenever navigation reaches a new destination.
 * Notifications expands the search view and the top navigation. Home expands the top navigation,
 * collapses search and keeps it clickable. Dashboard collapses the top navigation, hides the
 * report, license and suggest panels, and fades the mask image in before revealing the report
 * layout.
 */
package ui.listeners;

import android.os.Bundle;
import android.widget.SearchView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;

public final class DestinationChangeListener implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    public DestinationChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // androidx.navigation.NavController.OnDestinationChangedListener
    public final void onDestinationChanged(NavController navController, NavDestination navDestination, Bundle bundle) {
        MainActivity mainActivity = this.activity;
        SearchView searchView = MainActivity.searchView;
        mainActivity.getClass();
        int i = navDestination.getId();
        if (i == R.id.navigation_notifications) {
            MainActivity.searchView.onActionViewExpanded();
            MainActivity.expandTopNav();
        } else if (i == R.id.navigation_home) {
            MainActivity.expandTopNav();
            MainActivity.searchView.onActionViewCollapsed();
            MainActivity.searchView.setClickable(true);
        } else {
            if (i == R.id.navigation_dashboard) {
                MainActivity.collapseTopNav();
                MainActivity.hideReportForm();
                MainActivity.hideLicense();
                MainActivity.hideSuggest();
                // The report layout becomes visible only when this 300 ms fade to full opacity
                // ends, through ShowReportOnEndListener.
                MainActivity.maskImage.animate().alpha(1.0f).setDuration(300L).setListener(new ShowReportOnEndListener(mainActivity));
                MainActivity.searchView.onActionViewCollapsed();
            }
            // Dashboard and every other destination return here, so only notifications and home
            // make the mask image visible below.
            return;
        }
        MainActivity.maskImage.setVisibility(0);
    }
}
