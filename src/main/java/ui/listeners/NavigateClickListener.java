/*
 * Click listener that sends the user to the notifications destination. Kinds 0 and 1 behave the
 * same: they pop the current back-stack entry before navigating, so notifications replaces it. Any
 * other kind navigates without popping, stacking notifications on top of the current destination.
 */
package ui.listeners;

import android.view.View;
import android.widget.SearchView;

import androidx.navigation.NavController;

import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;

public final class NavigateClickListener implements View.OnClickListener {
    public final int kind;
    public final NavController navController;

    public NavigateClickListener(NavController navController, int i) {
        this.kind = i;
        this.navController = navController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NavController navController = this.navController;
                SearchView searchView = MainActivity.searchView;
                // Because of the pop, pressing back from notifications skips the screen that was
                // showing when the click happened.
                navController.popBackStack();
                navController.navigate(R.id.navigation_notifications, null, null);
                return;
            case 1:
                NavController navController2 = this.navController;
                SearchView searchView2 = MainActivity.searchView;
                navController2.popBackStack();
                navController2.navigate(R.id.navigation_notifications, null, null);
                return;
            default:
                NavController navController3 = this.navController;
                SearchView searchView3 = MainActivity.searchView;
                navController3.navigate(R.id.navigation_notifications, null, null);
                return;
        }
    }
}
