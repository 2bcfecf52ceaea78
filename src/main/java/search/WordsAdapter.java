/*
 * Lists FjalaSearch results, with a name and a category on each row. Each bind sets a click
 * listener that reads the current access token from AuthStateManager, requests the word's details
 * through ApiClient's FjalaApi, and on success sets AppState's selectedWord for observers of the
 * shared SearchState. A 401 reply starts LoginActivity and finishes the activity passed in. The
 * words field is public and not final; after replacing it, the caller has to notify the adapter,
 * because the adapter sends no change notice of its own.
 */
package search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.fesh.LoginActivity;
import com.bralalor.fesh.R;
import com.bralalor.fesh.model.Fjala;
import com.bralalor.fesh.model.FjalaSearch;

import java.util.List;

import api.FjalaApi;
import network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import session.AuthStateManager;
import state.AppState;

/**
 * A row for each word found; a tap loads the word's details and publishes them as the selected
 * word.
 */
public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.Holder> {
    public final Context context;
    public final Activity activity;
    public List<FjalaSearch> words;

    public WordsAdapter(Context context, Activity activity, List<FjalaSearch> words) {
        this.context = context;
        this.activity = activity;
        this.words = words;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // final so the anonymous listener can capture it. Each bind replaces the recycled row's
        // previous listener, so a tap loads the word the row shows at that moment.
        final FjalaSearch word = words.get(position);
        holder.name.setText(word.getFjala());
        holder.category.setText(word.getKategoria());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at tap time, not at bind time, so a token refreshed after
                // binding is still the one sent.
                String token = AuthStateManager.getInstance(context).getCurrent().getAccessToken();
                // The header is "Bearer " followed by the token, and the search result's id picks
                // the details; for example, id 7 requests api/fjalet/7.
                ApiClient.getClient().create(FjalaApi.class).getWordDetails("Bearer " + token, word.getId())
                        .enqueue(new Callback<Fjala>() {
                            @Override
                            public void onResponse(Call<Fjala> call, Response<Fjala> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    // setValue is allowed here because ApiClient delivers
                                    // callbacks on the main thread.
                                    AppState.viewModel.selectedWord.setValue(response.body());
                                }
                                // This check is separate from the success check, so every 401
                                // redirects, whatever the body.
                                if (response.code() == 401) {
                                    activity.startActivity(new Intent(context, LoginActivity.class));
                                    activity.finish();
                                }
                            }

                            // Failures are ignored, and selectedWord keeps its previous value.
                            @Override
                            public void onFailure(Call<Fjala> call, Throwable t) {
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return words == null ? 0 : words.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView category;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.word_name);
            category = view.findViewById(R.id.word_category);
        }
    }
}
