// Stand-in for the app store's in-app review (see README).
package review;

import android.content.Context;

import reviewmodel.ReviewDetails;

/**
 * Stand-in for the app store's in-app review service: it holds the context and the details of
 * the review flow that DashboardFragment starts.
 */
public class ReviewHelper {
    public final Context context;
    public ReviewDetails reviewDetails;

    public ReviewHelper(Context context) {
        this.context = context;
    }
}
