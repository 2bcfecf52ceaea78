package ui.listeners;

import android.view.View;
import android.widget.SearchView;

import androidx.navigation.NavController;

import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final NavController navController;

    public SearchFocusListener(NavController navController) {
        this.navController = navController;
    }

    /**
     * Runs only when the view gains focus, not when it loses it. Each time, the
     * current destination is replaced with notifications.
     */
    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        NavController navController = this.navController;
        SearchView searchView = MainActivity.searchView;
        if (!hasFocus) return;
        navController.popBackStack();
        navController.navigate(R.id.navigation_notifications, null, null);
    }
}
