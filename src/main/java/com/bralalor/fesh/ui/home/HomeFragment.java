/*
 * Shows the current Fjala held in the app-wide shared view model: the header and main text show
 * its word, and a RecyclerView lists it through FjalaAdapter. onCreateView wires the views, builds
 * the API client and the preference store, and fetches only when the shared value is still empty,
 * so returning to the screen reuses the stored value. loadFjala sends the saved token as a Bearer
 * header. A successful body is written to the shared LiveData, whose observer then redraws the
 * screen, while a 401 sends the user to LoginActivity. Pull-to-refresh repeats the fetch, and
 * every outcome stops the refresh spinner.
 */
package com.bralalor.fesh.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralalor.fesh.LoginActivity;
import com.bralalor.fesh.R;
import com.bralalor.fesh.model.Fjala;

import network.ApiClient;
import api.FjalaApi;
import state.AppState;
import prefs.AppPreferences;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public FjalaAdapter adapter;
    public FjalaApi apiService;
    public TextView mainText;
    public TextView headerText;
    public SwipeRefreshLayout swipeRefresh;
    public AppPreferences sessionStore;
    /**
     * Created per fragment, but only its text LiveData is observed, and that observer ignores the
     * values; the displayed data comes from AppState.sharedViewModel instead.
     */
    public FjalaViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        viewModel = new ViewModelProvider(this).get(FjalaViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        mainText = root.findViewById(R.id.maintext);
        headerText = root.findViewById(R.id.headertext);
        recyclerView = root.findViewById(R.id.recyclerview);
        // Vertical and not reversed; it is attached to the RecyclerView only once the first Fjala
        // arrives in the observer.
        layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        swipeRefresh = root.findViewById(R.id.swipe);
        apiService = ApiClient.getClient().create(FjalaApi.class);
        sessionStore = new AppPreferences(getContext());

        // The shared value outlives this fragment, so a fetch happens only while nothing has been
        // stored yet; later visits just log the stored value.
        if(AppState.sharedViewModel.fjala.getValue() == null){
            loadFjala();
        }
        else {
            Log.d("getfjala",AppState.sharedViewModel.fjala.getValue().toString());
        }
        viewModel.text.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String token) {
                // The value is not used here
            }
        });

        // Fires at once if a value is already stored, and again after each successful load; every
        // change builds a new adapter rather than updating the old one.
        AppState.sharedViewModel.fjala.observe(getViewLifecycleOwner(), new Observer<Fjala>() {
            @Override
            public void onChanged(@Nullable Fjala fjala) {
                headerText.setText("N\u00eb rast se nuk e keni ditur kuptimin e gjer\u00eb t\u00eb fjal\u00ebs, " + fjala.getFjala().toLowerCase() + ".");
                mainText.setText(fjala.getFjala());
                adapter = new FjalaAdapter(fjala,getContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        });
        // Reloads the fjala when the user pulls down
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFjala();
            }
        });
        return root;
    }

    public void loadFjala(){


        // Reads the token saved under the "token" key, or null if none was stored.
        String token = sessionStore.preferences.getString("token",null);
        apiService.getFjala("Bearer " + token).enqueue(new Callback<Fjala>() {
            @Override
            public void onFailure(@NonNull Call<Fjala> call, @NonNull Throwable t) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onResponse(@NonNull Call<Fjala> call, @NonNull Response<Fjala> response) {
                // Only a successful reply with a body replaces the shared value, so a failed or
                // empty reply keeps the current screen as it is.
                if(response.isSuccessful() && response.body() != null) {
                    AppState.sharedViewModel.fjala.setValue(response.body());
                }
                    // Checked apart from the success test: a 401 reply leaves the shared value
                    // unchanged, opens LoginActivity and finishes the host activity so Back does
                    // not return here.
                    if(response.code() == 401) {
                        // A fragment detached before the reply has no activity left to do that.
                        if (getActivity() != null) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                // Runs for every reply, successful or not, so the pull-to-refresh spinner is
                // stopped in each case.
                swipeRefresh.setRefreshing(false);
            }
        });


    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    }
}
