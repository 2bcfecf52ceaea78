/*
 * Inflates activity_drawer and looks up, once, the views DrawerActivity uses: the drawer layout,
 * the navigation view and the FAB. The nested AppBar wraps the included app_bar view, so the FAB
 * is searched for only within that subtree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bralalor.fesh.R;
import com.google.android.material.navigation.NavigationView;

/**
 * The views of activity_drawer that DrawerActivity binds.
 */
public final class ActivityDrawerBinding {
    public final View root;
    public final AppBar appBar;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    public ActivityDrawerBinding(View root) {
        this.root = root;
        // app_bar must exist in the layout; AppBar calls findViewById on it directly and would
        // throw on null.
        this.appBar = new AppBar(root.findViewById(R.id.app_bar));
        this.drawerLayout = root.findViewById(R.id.drawer_layout);
        this.navView = root.findViewById(R.id.nav_view);
    }

    public static ActivityDrawerBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root is inflated unattached, and the caller decides where it
        // goes.
        return new ActivityDrawerBinding(inflater.inflate(R.layout.activity_drawer, null, false));
    }

    /** The included app bar. */
    public static final class AppBar {
        public final View fab;

        public AppBar(View root) {
            this.fab = root.findViewById(R.id.fab);
        }
    }
}
