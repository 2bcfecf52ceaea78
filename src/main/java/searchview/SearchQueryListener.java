package searchview;

import android.widget.SearchView;

/**
 * Base of the search view's query listeners.
 */
public abstract class SearchQueryListener implements SearchView.OnQueryTextListener {
}
