package search;

import android.view.View;

import ui.listeners.ClickAction;

/**
 * Expands the search view of NotificationsFragment when it gains focus.
 */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public static final SearchFocusListener INSTANCE = new SearchFocusListener();

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ClickAction.EXPAND_SEARCH.onClick(view);
        }
    }
}
