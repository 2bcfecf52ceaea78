/*
 * Click listener whose action depends on kind and target. Kind 0 opens the drawer at gravity 3,
 * and kind 1 closes it there with animation. Kind 2, built from MainActivity, sends the report
 * form's name and message to the API with the stored bearer token and leaves the reply to
 * ResultCallback.
 */
package ui.listeners;

import android.view.View;
import android.widget.SearchView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bralalor.fesh.DrawerActivity;
import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.model.ReportGabim;

public final class ListenerClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ListenerClickHandler(DrawerLayout drawerLayout, int i) {
        this.kind = i;
        this.target = drawerLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                DrawerLayout drawer = (DrawerLayout) this.target;
                int i = DrawerActivity.NO_FLAGS;
                drawer.openDrawer(3);
                return;
            }
            case 1:
                DrawerLayout drawerLayout = (DrawerLayout) this.target;
                int i = DrawerActivity.NO_FLAGS;
                drawerLayout.closeDrawer(3, true);
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                SearchView searchView = MainActivity.searchView;
                mainActivity.getClass();
                // The report is built fresh on each click from the current input text. The call is
                // enqueued asynchronously, and on success ResultCallback swaps the form for its
                // confirmation.
                ReportGabim reportGabim = new ReportGabim();
                reportGabim.setEmri_mbiemri(mainActivity.nameInput.getText().toString());
                reportGabim.setMesazhi(mainActivity.messageInput.getText().toString());
                mainActivity.fjalaApi.sendReport("Bearer " + mainActivity.token, reportGabim).enqueue(new ResultCallback(mainActivity));
                return;
        }
    }

    public ListenerClickHandler(MainActivity mainActivity) {
        this.kind = 2;
        this.target = mainActivity;
    }
}
