package search;

import android.view.MotionEvent;
import android.view.View;

import ui.listeners.ClickAction;

/**
 * Expands the search view of NotificationsFragment on a touch, and lets the view handle it too.
 */
public final class SearchTouchListener implements View.OnTouchListener {
    public static final SearchTouchListener INSTANCE = new SearchTouchListener();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ClickAction.EXPAND_SEARCH.onClick(view);
        return false;
    }
}
