/*
 * Builds a word-lookup screen that reads the access token and binds its views, then wires an
 * adapter list, two observers on the shared AppState.viewModel, a random-word pull-to-refresh, a
 * suggestion form and the SearchView. Typing goes through searchWords, which replaces the
 * in-flight searchCall and passes results to SearchResultsCallback. Submitting calls findWord and
 * then getWordDetails, and storing the result in selectedWord makes the observer swap the list for
 * the detail panel through showWordDetails. Each handler sets the visibility of the list, refresh,
 * detail, suggestion, form and thank-you panels itself, and 401 replies to the suggestion and
 * detail requests open LoginActivity.
 */
package com.bralalor.fesh.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralalor.fesh.LoginActivity;
import com.bralalor.fesh.R;
import com.bralalor.fesh.model.Fjala;
import com.bralalor.fesh.model.FjalaSearch;
import com.bralalor.fesh.model.FjalaSugjerim;

import api.FjalaApi;
import session.AuthStateManager;
import auth.AuthConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.listeners.ClickAction;
import net.openid.appauth.AuthorizationService;
import network.ApiClient;
import prefs.AppPreferences;
import search.NotificationsViewModel;
import search.SearchFocusListener;
import search.SearchResultsCallback;
import search.SearchTouchListener;
import search.WordsAdapter;
import state.AppState;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends Fragment {
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Static, so every onCreateView call overwrites it with the newest inflated view and all
     * instances share that one reference; the same holds for the other static view fields.
     */
    public static RecyclerView recyclerView;
    public static RelativeLayout wordDetailsLayout;
    public static RelativeLayout suggestionLayout;
    public RelativeLayout addSuggestLayout;
    public RelativeLayout thankLayout;
    public TextView mainWordView=null,categoryView=null,detailsView=null;
    public TextView randomMainView=null,randomCategoryView=null,randomDetailsView=null;
    public AppPreferences helper=null;
    public static SearchView searchView=null;
    public Button suggestButton=null;
    public Button addSuggestButton=null;
    public Button closeButton=null;
    public Button addAnotherButton=null;
    public EditText wordInput=null;
    public EditText messageInput=null;
    public ImageView facebookIcon=null,instagramIcon=null,twitterIcon=null,linkedinIcon=null;
    public AuthorizationService authService=null;
    public AuthStateManager authStore;
    /**
     * Starts empty, is read from the auth store in onCreateView and is refreshed only by
     * searchWords; every other request sends whatever value was last stored here.
     */
    public String accessToken = "";
    public FjalaApi wordApi;
    public WordsAdapter wordsAdapter;
    /**
     * Handed to WordsAdapter at construction; the words observer later assigns the adapter's words
     * field directly instead of changing this list.
     */
    public List<FjalaSearch> searchResults=new ArrayList<>();
    /**
     * Latest text-change search; it is cancelled before a new search starts, when a list arrives,
     * when a submitted word's details load, and when the search is cleared.
     */
    public Call<List<FjalaSearch>> searchCall;
    /**
     * Lookup started by a submitted query; the words observer and the close icon cancel it so a
     * late reply cannot open the detail panel.
     */
    public Call<FjalaSearch> wordCall;
    public Call<Fjala> randomWordCall;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NotificationsViewModel notificationsViewModel =
                new ViewModelProvider(this).get(NotificationsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Everything in setup is inside this try, so a failing step, such as a view lookup that
        // returns null, stops the remaining wiring, and the listeners after that step are never
        // attached.
        try {
            authStore=AuthStateManager.getInstance(requireActivity());
            authService = new AuthorizationService(requireActivity(), AuthConfig.DEFAULT);
            // Captured once here; only searchWords reads a newer token, so requests made by other
            // paths keep using this value.
            accessToken=authStore.getCurrent().getAccessToken();

            recyclerView = root.findViewById(R.id.recyclerview);
            wordDetailsLayout = root.findViewById(R.id.word_details);
            RelativeLayout randomDetailsLayout = root.findViewById(R.id.random_details);
            suggestionLayout = root.findViewById(R.id.sugjerolin);
            suggestButton=root.findViewById(R.id.btnsugjero);
            mainWordView = root.findViewById(R.id.main);
            categoryView = root.findViewById(R.id.category);
            detailsView = root.findViewById(R.id.details);
            randomMainView = root.findViewById(R.id.random_main);
            randomCategoryView = root.findViewById(R.id.random_category);
            randomDetailsView = root.findViewById(R.id.random_details_details);
            swipeRefresh = root.findViewById(R.id.swipe_for_random);
            addSuggestLayout = root.findViewById(R.id.addsuggest);
            messageInput=root.findViewById(R.id.mesazhi);
            addAnotherButton=root.findViewById(R.id.addanother);
            wordInput=root.findViewById(R.id.fjala_txt);
            addSuggestButton=root.findViewById(R.id.btnaddsuggest);
            thankLayout=root.findViewById(R.id.thanklay);
            closeButton=root.findViewById(R.id.mbyll);
            ImageView notfoundimage=root.findViewById(R.id.imgnotfoundimg);

            Context context = requireContext();
            helper = new AppPreferences(context);

            searchView= root.findViewById(R.id.search_view);
            if (searchView != null) {
                // The hint is built from HTML so that its text carries its own font colour.
                searchView.setQueryHint( Html.fromHtml("<font color = #1Affffff>Kërko fjalën...</font>") );
            }

            facebookIcon= root.findViewById(R.id.fb);
            instagramIcon= root.findViewById(R.id.ig);
            twitterIcon= root.findViewById(R.id.tw);
            linkedinIcon= root.findViewById(R.id.in);

            // Only MODE_NIGHT_NO gets the first icon set; any other default mode, including
            // follow-system or unspecified, falls through to the _w drawables.
            if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO){
                facebookIcon.setImageDrawable(getResources().getDrawable(R.drawable.fb));
                instagramIcon.setImageDrawable(getResources().getDrawable(R.drawable.ig));
                twitterIcon.setImageDrawable(getResources().getDrawable(R.drawable.tw));
                linkedinIcon.setImageDrawable(getResources().getDrawable(R.drawable.in));
            }else{
                facebookIcon.setImageDrawable(getResources().getDrawable(R.drawable.fb_w));
                instagramIcon.setImageDrawable(getResources().getDrawable(R.drawable.if_w));
                twitterIcon.setImageDrawable(getResources().getDrawable(R.drawable.tw_w));
                linkedinIcon.setImageDrawable(getResources().getDrawable(R.drawable.in_w));
            }

            // All the requests in this fragment go through this one API instance built from the
            // shared client.
            wordApi = ApiClient.getClient().create(FjalaApi.class);

            wordsAdapter=new WordsAdapter(requireContext(),requireActivity(),this.searchResults);
            // A vertical, non-reversed list, so results appear top to bottom in adapter order.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(requireContext(),  LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(wordsAdapter);

            // The observer is tied to the view lifecycle, so it stops when the view is destroyed;
            // a null list is ignored, and any non-null list, including the empty one the close
            // icon posts, brings the list back and hides the details.
            AppState.viewModel.words.observe(getViewLifecycleOwner(), new Observer<List<FjalaSearch>>() {
                @Override
                public void onChanged(List<FjalaSearch> fjalaSearches) {
                    if (fjalaSearches != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        wordDetailsLayout.setVisibility(View.GONE);
                        wordsAdapter.words = fjalaSearches;
                        wordsAdapter.notifyDataSetChanged();
                        // Once a list has arrived, pending lookups are dropped, so a reply to a
                        // submit or to an older keystroke cannot replace what is now shown.
                        if (wordCall != null) {
                            wordCall.cancel();
                        }
                        if (searchCall != null) {
                            searchCall.cancel();
                        }
                        searchView.cancelPendingInputEvents();
                    }
                }
            });

            // A null value, as posted by the close icon, is ignored here, so clearing never hides
            // the details; the words observer does that instead.
            AppState.viewModel.selectedWord.observe(getViewLifecycleOwner(), new Observer<Fjala>() {
                @Override
                public void onChanged(Fjala fjala) {
                    if (fjala != null) {
                        recyclerView.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.GONE);
                        wordDetailsLayout.setVisibility(View.VISIBLE);
                        // A failure while filling the details, for example from a null description
                        // list, goes to the error file instead of escaping the observer.
                        try {
                            showWordDetails(NotificationsFragment.this, fjala);
                        } catch (Exception e) {
                            try {
                                writeErrorLog(""+e.getMessage());
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });

           // The first random word is requested as soon as the view is built, using the token
           // captured above.
           loadRandomWord();

           // swipe refresh
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadRandomWord();
                            // The spinner is stopped right after the request is queued, so it does
                            // not wait for the reply, which fills the random views later.
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                );

            // Switches the screen to the suggestion form alone, hiding the list, refresh, detail,
            // suggestion and thank-you panels.
            suggestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    wordDetailsLayout.setVisibility(View.GONE);
                    suggestionLayout.setVisibility(View.GONE);
                    thankLayout.setVisibility(View.GONE);
                    addSuggestLayout.setVisibility(View.VISIBLE);
                }
            });

            // Hides the thank-you, form, detail, suggestion and refresh panels; recyclerView keeps
            // whatever visibility it had.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thankLayout.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    wordDetailsLayout.setVisibility(View.GONE);
                    suggestionLayout.setVisibility(View.GONE);
                    thankLayout.setVisibility(View.GONE);
                    addSuggestLayout.setVisibility(View.GONE);
                }
            });

            addSuggestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed word and message are sent as they are, with no check, so empty
                    // fields go out as empty strings.
                    FjalaSugjerim fjalaSugjerim = new FjalaSugjerim();
                    fjalaSugjerim.setFjala(wordInput.getText().toString());
                    fjalaSugjerim.setMesazhi(messageInput.getText().toString());

                    wordApi.suggestWord(
                            "Bearer " + accessToken,
                            fjalaSugjerim
                    ).enqueue(new Callback<Boolean>() {
                        // A network failure does nothing, so the form stays open with no message.
                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {

                        }

                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                            // A fragment detached before the reply has no views or activity left.
                            if (getActivity() == null) return;

                            if (response.isSuccessful()) {
                                // Only a successful reply whose body is true swaps the form for
                                // the thank-you panel; a false body leaves the form as it was.
                                if (response.body()) {
                                    thankLayout.setVisibility(View.VISIBLE);
                                    addSuggestLayout.setVisibility(View.GONE);
                                }
                            }

                            // The login screen is started before the host activity is finished, so
                            // Back cannot return to this screen with the rejected token.
                            if (response.code() == 401) {
                                Intent intent = new Intent(
                                        requireContext(),
                                        LoginActivity.class
                                );
                                startActivity(intent);
                                requireActivity().finish();

                            }
                        }
                    });
                }
            });

            // Shows the form again after a thank-you; wordInput and messageInput are not cleared,
            // so the previous text is still in them.
            addAnotherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thankLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    wordDetailsLayout.setVisibility(View.GONE);
                    suggestionLayout.setVisibility(View.GONE);
                    thankLayout.setVisibility(View.GONE);
                    addSuggestLayout.setVisibility(View.VISIBLE);

                }
            });



            // Looks up the SearchView's inner text field by its framework id name, because that id
            // is not exposed as a public constant.
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            EditText searchPlate = (EditText) searchView.findViewById(searchPlateId);

            // Click, focus and touch behaviour come from shared listener objects, not from this
            // fragment.
            searchView.setOnClickListener(ClickAction.EXPAND_SEARCH);
            searchView.setOnFocusChangeListener(SearchFocusListener.INSTANCE);
            searchView.setOnTouchListener(SearchTouchListener.INSTANCE);


            // The close icon is also found by its framework id name; if that lookup gives null,
            // the next call throws and the outer catch ends setup.
            int closeButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
            ImageView closeButtonIcon = (ImageView) searchView.findViewById(closeButtonId);

            // This replaces the SearchView's default clear behaviour, so it has to reset the
            // shared state and the pending requests itself.
            closeButtonIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clear text
                    searchView.setQuery("", false);
                    // collapse keyboard
                    searchView.clearFocus();
                    // clear the recyclerview items
                    AppState.viewModel.words.setValue(new ArrayList<FjalaSearch>());
                    // hide word details window
                    AppState.viewModel.selectedWord.setValue(null);
                    // cancel pending api request
                    if (searchCall != null) {
                        searchCall.cancel();
                    }
                    if (wordCall != null) {
                        wordCall.cancel();
                    }
                }
            });
            // Same view as closeButtonIcon, looked up again so it can be tinted white.
            ImageView search_close_btn = (ImageView) searchView.findViewById(closeButtonId);
            search_close_btn.setColorFilter(requireActivity().getResources().getColor(R.color.white));

            // Hides the keyboard if some view in the activity already has focus while this view is
            // being built.
            View focusedView = requireActivity().getCurrentFocus();

            if (focusedView != null) {
                //here edittext is focused so we need to hide keyboard
                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(focusedView.getWindowToken(),
                                0);
            }

            // Typing fills the list of matches, while submitting goes through an exact lookup and
            // then loads the details.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.d("fjala_ons : ",""+query);

                    // The previous wordCall is overwritten here without being cancelled, so an
                    // earlier submit's reply can still arrive.
                    wordCall = wordApi
                            .findWord(
                                    "Bearer " + accessToken,
                                    query
                            );
                    wordCall.enqueue(new Callback<FjalaSearch>() {
                        @Override
                        public void onFailure(Call<FjalaSearch> call, Throwable t) {

                            Log.d("fjala_ons err: ",""+t.getMessage());
                        }

                        @Override
                        public void onResponse(Call<FjalaSearch> call, Response<FjalaSearch> response) {
                            Log.d("fjala_ons res: ",""+response.code());
                            // findWord returns only a search entry, and its id is passed to
                            // getWordDetails to load the full word, so one submit costs two
                            // requests.
                            if (response.isSuccessful() && response.body() != null) {
                                // got the word, get its details
                                wordApi
                                        .getWordDetails(
                                                "Bearer " + accessToken,
                                                response.body().getId()
                                        )
                                        .enqueue(new Callback<Fjala>() {
                                            @Override
                                            public void onFailure(Call<Fjala> call, Throwable t) {
                                            }

                                            @Override
                                            public void onResponse(Call<Fjala> call, Response<Fjala> response) {
                                                // The fragment may have been detached while the
                                                // request was pending; without an activity, the
                                                // later requireActivity calls would throw.
                                                if (getActivity() == null) return;
                                                if (response.isSuccessful()) {
                                                    if (response.body() != null) {
                                                        // Posting the word runs the selectedWord observer,
                                                        // which hides the list and fills the detail panel
                                                        // through showWordDetails.
                                                        AppState.viewModel.selectedWord.setValue(response.body());
                                                        searchView.clearFocus();
                                                        View focusedView = requireActivity().getCurrentFocus();

                                                        if (focusedView != null) {
                                                            //here edittext is focused so we need to hide keyboard
                                                            ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                                                    .hideSoftInputFromWindow(focusedView.getWindowToken(),
                                                                            0);
                                                        }
                                                        Log.d("fjala_ons","Before cancel: "+searchCall.isCanceled());
                                                        // Cancels the live text-change search so that its
                                                        // results, which would reach the words observer,
                                                        // cannot replace the details just shown.
                                                        searchCall.cancel();
                                                        Log.d("fjala_ons","After cancel: "+searchCall.isCanceled());
                                                    }
                                                }

                                                // This check is separate from the success branch, so
                                                // a 401 from the details request still sends the
                                                // user to login.
                                                if (response.code() == 401) {
                                                    Intent intent = new Intent(
                                                            requireContext(),
                                                            LoginActivity.class
                                                    );
                                                    startActivity(intent);
                                                    requireActivity().finish();

                                                }
                                            }
                                        });
                            } else {
                                // Any unsuccessful findWord reply, or one with an empty body,
                                // leaves only the suggestion panel visible so the user can offer
                                // the word; no 401 check is made at this step.
                                recyclerView.setVisibility(View.GONE);
                                swipeRefresh.setVisibility(View.GONE);
                                wordDetailsLayout.setVisibility(View.GONE);
                                suggestionLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Returning true tells SearchView the submit is handled, so it does not run
                    // its default search action.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every keystroke starts a new search that replaces the previous one, so only
                    // the latest text's results are delivered.
                    searchWords(NotificationsFragment.this, newText);
                    return true;
                }
            });

        } catch (Exception e) {
            // Setup errors are shown to the user as a long toast and then saved with
            // writeErrorLog.
            Toast.makeText(requireActivity(),"ERRORI: "+e.getMessage(), Toast.LENGTH_LONG).show();
            try {
                writeErrorLog(""+e.getMessage());
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

        }

        return root;
    }
    /**
     * openFileOutput with MODE_PRIVATE truncates the file each time, so fesh-error.txt only ever
     * holds the most recent message; an IOException is passed to the caller, and calling this
     * while detached throws from requireActivity.
     */
    public final void writeErrorLog(String text) throws IOException{
        File path = requireActivity().getFilesDir();
        File file = new File(path, "fesh-error.txt");

        FileOutputStream stream = requireActivity().openFileOutput("fesh-error.txt", Context.MODE_PRIVATE);
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            stream.write(text.getBytes());
        } finally {
            // The stream is closed in finally, so it is released even when the write fails.
            stream.close();
        }
    }

    /**
     * Two steps: getRandomWord returns an entry whose id is then passed to getWordDetails; a
     * failure or an unsuccessful reply at either step is dropped without any message.
     */
    public final void loadRandomWord(){
        randomWordCall = wordApi
                .getRandomWord(
                        "Bearer " + accessToken
                );

        randomWordCall.enqueue(new Callback<Fjala>() {
            @Override
            public void onFailure(Call<Fjala> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<Fjala> call, Response<Fjala> response) {
                Log.d("random_word",""+response.body());
                Log.d("random_word",""+response.code());

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // got the word, get word details
                        wordApi
                                .getWordDetails(
                                        "Bearer " + accessToken,
                                        response.body().getId()
                                )
                                .enqueue(new Callback<Fjala>() {
                                    @Override
                                    public void onFailure(Call<Fjala> call, Throwable t) {
                                    }

                                    @Override
                                    public void onResponse(Call<Fjala> call, Response<Fjala> response) {
                                        // Only the inner callback touches views and the activity,
                                        // so only it checks whether the fragment is still
                                        // attached.
                                        if (getActivity() == null) return;
                                        Log.d("random_word2",""+response.body());
                                        Log.d("random_word2",""+response.code());
                                        if (response.isSuccessful()) {
                                            if (response.body() != null) {
                                                // A successful load hides the list and the refresh
                                                // layout and shows the random word in their place.
                                                recyclerView.setVisibility(View.GONE);
                                                swipeRefresh.setVisibility(View.GONE);
                                                randomMainView.setVisibility(View.VISIBLE);

                                                Fjala fjala = response.body();

                                                // Each description is followed by two line breaks;
                                                // for example, descriptions "a" and "b" give "a<br
                                                // /><br />b<br /><br />".
                                                String detailsText = "";

                                                randomMainView.setText(fjala.getFjala());

                                                // The ""+ prefix turns a null category into the
                                                // literal text "null" before it is parsed as HTML.
                                                if (randomCategoryView != null) {
                                                    // From API 24 the flagged fromHtml overload is used
                                                    // with compact mode; older versions fall back to the
                                                    // single-argument form, and both branches build the
                                                    // same text.
                                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                                        randomCategoryView.setText(Html.fromHtml(""+fjala.getKategoria(), Html.FROM_HTML_MODE_COMPACT));
                                                    } else {
                                                        randomCategoryView.setText(Html.fromHtml(""+fjala.getKategoria()));
                                                    }
                                                }

                                                // A null description list skips this block, so the
                                                // details view keeps the text from the previous
                                                // random word.
                                                if (fjala.getPershkrimet() != null) {
                                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                                        for (int i = 0; i < fjala.getPershkrimet().size(); i++) {
                                                            detailsText += fjala.getPershkrimet().get(i) + "<br /><br />";
                                                        }

                                                        if (randomDetailsView != null) {
                                                            randomDetailsView.setText(Html.fromHtml(""+detailsText, Html.FROM_HTML_MODE_COMPACT));
                                                        }

                                                    } else {
                                                        for (int i = 0; i < fjala.getPershkrimet().size(); i++) {
                                                            detailsText += fjala.getPershkrimet().get(i) + "<br /><br />";
                                                        }
                                                        if (randomDetailsView != null) {
                                                            randomDetailsView.setText(Html.fromHtml(""+detailsText));
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Checked on every details reply, separately from the
                                        // success branch, so a 401 always leads to login.
                                        if (response.code() == 401) {
                                            Intent intent = new Intent(
                                                    requireContext(),
                                                    LoginActivity.class
                                            );
                                            startActivity(intent);
                                            requireActivity().finish();

                                        }

                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Static, so it writes only through the fragment passed in; it fills mainWordView,
     * categoryView and detailsView with the same category handling and text building as the
     * random-word path.
     */
    public static void showWordDetails(NotificationsFragment fragment, Fjala fjala) {
       String detailsText = "";

        fragment.mainWordView.setText(fjala.getFjala());

        if (fragment.categoryView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                fragment.categoryView.setText(Html.fromHtml(""+fjala.getKategoria(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                fragment.categoryView.setText(Html.fromHtml(""+fjala.getKategoria()));
            }
        }

        // On API 24 and up, a null description list leaves detailsText empty, which clears the
        // details view; the older branch reads the list without that check.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            if (fjala.getPershkrimet() != null) {
                for (int i = 0; i < fjala.getPershkrimet().size(); i++) {
                    detailsText += fjala.getPershkrimet().get(i)+"<br /><br />";
                }
            }
            if (fragment.detailsView != null) {
                fragment.detailsView.setText(Html.fromHtml(""+detailsText, Html.FROM_HTML_MODE_COMPACT));
            }
        }else{

            // Same text building as above, passed to the single-argument fromHtml.
            for(int i=0; i<fjala.getPershkrimet().size(); i++){
                detailsText+=fjala.getPershkrimet().get(i)+"<br /><br />";
            }
            if(fragment.detailsView!=null) {
                fragment.detailsView.setText(Html.fromHtml(""+detailsText));
            }
        }
    }


    /**
     * Reads a fresh token from the auth store before each search, so text-change searches always
     * send the newest token; an empty query is still sent.
     */
    public static void searchWords(NotificationsFragment ns, String query) {
        ns.accessToken = ns.authStore.getCurrent().getAccessToken();
        // Cancelling the previous call first means that only the reply for the newest text reaches
        // a SearchResultsCallback.
        if (ns.searchCall != null) ns.searchCall.cancel();
        ns.searchCall = ns.wordApi
                .search(
                        "Bearer " + ns.accessToken,
                        query
                );
        // The callback receives both the fragment and the query, and handles the reply there
        // rather than in this method.
        ns.searchCall
                .enqueue(new SearchResultsCallback(ns, query));
    }

}
