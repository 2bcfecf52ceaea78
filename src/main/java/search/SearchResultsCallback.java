/*
 * Handles the Retrofit reply to a word search made for a NotificationsFragment. A successful reply
 * with a list replaces the shared search state's words, which observers then pick up. An
 * unauthorized reply starts LoginActivity and finishes the hosting activity.
 */
package search;

import android.content.Intent;

import com.bralalor.fesh.LoginActivity;
import com.bralalor.fesh.model.FjalaSearch;
import com.bralalor.fesh.ui.notifications.NotificationsFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import state.AppState;

/**
 * Publishes the words found for a query; a 401 opens the login screen.
 */
public class SearchResultsCallback implements Callback<List<FjalaSearch>> {
    public final NotificationsFragment fragment;
    public final String query;

    public SearchResultsCallback(NotificationsFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void onResponse(Call<List<FjalaSearch>> call, Response<List<FjalaSearch>> response) {
        // Both checks are needed, because a successful reply can still carry no body.
        if (response.isSuccessful() && response.body() != null) {
            AppState.viewModel.words.setValue(response.body());
        }
        // The activity check skips the redirect once the fragment is detached, where
        // requireContext and requireActivity would throw.
        if (response.code() == 401 && fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.requireContext(), LoginActivity.class));
            fragment.requireActivity().finish();
        }
    }

    /**
     * Failures are dropped, so the shared words keep their previous value.
     */
    @Override
    public void onFailure(Call<List<FjalaSearch>> call, Throwable t) {
    }
}
