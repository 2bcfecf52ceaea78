// Stand-in for the app store's in-app review (see README).
package reviewmodel;

import android.app.PendingIntent;

/**
 * Stand-in for the store's review info: the intent that launches the review flow.
 */
public class ReviewDetails {
    public final PendingIntent pendingIntent;

    public ReviewDetails(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
