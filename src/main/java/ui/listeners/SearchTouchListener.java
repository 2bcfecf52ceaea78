package ui.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;

import androidx.navigation.NavController;

import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;

public final class SearchTouchListener implements View.OnTouchListener {
    public final NavController navController;

    public SearchTouchListener(NavController navController) {
        this.navController = navController;
    }

    /**
     * Pops first, then navigates, once a gesture, on its first event. Returning true consumes every
     * touch event, so the view's own touch handling never runs.
     */
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        NavController navController = this.navController;
        SearchView searchView = MainActivity.searchView;
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            navController.popBackStack();
            navController.navigate(R.id.navigation_notifications, null, null);
        }
        return true;
    }
}
