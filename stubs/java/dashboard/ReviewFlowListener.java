// Stand-in for the app store's in-app review (see README).
package dashboard;

import android.app.PendingIntent;
import android.util.Log;
import android.view.View;

import reviewmodel.ReviewDetails;
import tasks.OnCompleteListener;
import tasks.Task;

/**
 * Part of the store-review stand-in: once the review request has succeeded, launches the review
 * flow by sending the details' PendingIntent.
 */
public class ReviewFlowListener implements OnCompleteListener<ReviewDetails> {
    public final View.OnClickListener clickListener;

    public ReviewFlowListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            return;
        }
        try {
            ((ReviewDetails) task.getResult()).pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.d("review", e.toString());
        }
    }
}
