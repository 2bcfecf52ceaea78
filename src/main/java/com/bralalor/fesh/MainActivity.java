/*
 * Builds the main screen: it applies the saved theme, wires the bottom navigation to the nav host,
 * and stores the key views in static fields so the static helpers here and the listener classes
 * can animate them without holding the activity. Typing in the search view sends a type-ahead
 * request that cancels the previous one and fills AppState.viewModel.words. Submitting runs two
 * chained requests, a lookup and then a details fetch, and the result goes into selectedWord.
 * collapseTopNav and expandTopNav swap between the search view and the profile panel by animating
 * the top bar height, and the hide methods fade out single panels. onCreate must have run before
 * any static method here is called, because every static view field is null until then.
 */
package com.bralalor.fesh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;

import ui.listeners.ClickAction;
import ui.listeners.DestinationChangeListener;
import ui.listeners.HeightAnimationListener;
import ui.listeners.ListenerClickHandler;
import ui.listeners.NavigateClickListener;
import listeners.ProfileFadeInListener;
import ui.listeners.SearchFocusListener;
import ui.listeners.SearchTouchListener;

import com.bralalor.fesh.model.Fjala;
import com.bralalor.fesh.model.FjalaSearch;
import com.bralalor.fesh.ui.notifications.NotificationsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import network.ApiClient;
import api.FjalaApi;
import state.AppState;
import prefs.AppPreferences;
import viewmodel.SearchState;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.navigation.ui.NavigationUI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * These static view fields are assigned only in onCreate and are read by the static methods
     * below and by listener classes. Each new onCreate overwrites them with the newest activity's
     * views.
     */
    public static SearchView searchView;
    public static RelativeLayout topNavLayout;
    public static RelativeLayout reportLayout;
    public static RelativeLayout licenseLayout;
    public static RelativeLayout suggestLayout;
    public static LinearLayout profileLayout;
    public static ImageView maskImage;
    /**
     * Screen height in pixels, read once in onCreate. collapseTopNav uses it to size the collapsed
     * bar.
     */
    public static int screenHeight;
    public static RelativeLayout reportFormLayout;
    public static RelativeLayout reportConfirmLayout;
    public EditText nameInput;
    public EditText messageInput;
    public static Button sendReportButton;
    public static Button cancelReportButton;
    public FjalaApi fjalaApi;
    /**
     * After onCreate this holds the stored token, or null if none is saved. Each request sends it
     * after the "Bearer " prefix.
     */
    public String token = "";
    public AppPreferences appPreferences;

    /**
     * Animates the top bar from its current layout height down to a quarter of the screen. It
     * fades the search view out and removes it from layout, fades the profile panel in, and hides
     * the suggestion panel.
     */
    public static void collapseTopNav()
    {
        ViewGroup.LayoutParams layoutParams = topNavLayout.getLayoutParams();
        // Integer division, so the result is rounded down: a 2400 px screen gives 600 px, and a
        // 2401 px screen also gives 600.
        int finalHeight = screenHeight / 4;

        // Create a ValueAnimator to animate the height change
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.height, finalHeight);
        valueAnimator.setDuration(400); // Set animation duration in milliseconds
        valueAnimator.addUpdateListener(HeightAnimationListener.FIRST_HEIGHT_UPDATER);

        // Create an AnimatorSet to group the animations together
        AnimatorSet animatorSet = new AnimatorSet();

        // Set an interpolator to make the animation non-linear
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animatorSet.setInterpolator(interpolator);

        // Add the height animator to the animator set
        animatorSet.play(valueAnimator);

        // Start the animations
        animatorSet.start();


        // Visibility switches to GONE only in the end callback, so the view keeps its space until
        // it is fully transparent.
        searchView.animate()
                .alpha(0.0f)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchView.setVisibility(View.GONE);
                    }
                });

        // Only alpha is animated here. ProfileFadeInListener receives the animation events.
        profileLayout.animate()
                .alpha(1.0f)
                .setDuration(400)
                .setListener(new ProfileFadeInListener());

        hideSuggest();
    }

    /**
     * Runs the setup in a fixed order: preferences and theme, then layout inflation, then
     * navigation, the API client, view lookups and listeners.
     */
    @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(MainActivity.this);

        // Returns null when no token has been stored.
        token = appPreferences.preferences.getString("token",null);

        // The theme is applied before setContentView, so the inflated views take the chosen theme.
        if (appPreferences.getThemeMode().equals("dark")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            setTheme(R.style.Theme_MyApplication2);
        } else {
            setTheme(R.style.Theme_MyApplication);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        }


        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.bottom_navigation);




        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications);
        // The bottom navigation view drives this controller. The search listeners and the
        // destination listener all share it.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);


        // A single Retrofit service instance, used by both query callbacks below.
        fjalaApi = ApiClient.getClient().create(FjalaApi.class);





        searchView = findViewById(R.id.search_view);

        topNavLayout = findViewById(R.id.topnav);
        reportLayout = findViewById(R.id.report_lay);
        reportFormLayout = findViewById(R.id.report_form);
        reportConfirmLayout = findViewById(R.id.report_confirm);
        suggestLayout = findViewById(R.id.suggestlay);
        profileLayout = findViewById(R.id.profile);
        licenseLayout = findViewById(R.id.licenca);
        sendReportButton = findViewById(R.id.btndergoReport);
        cancelReportButton = findViewById(R.id.btnperfundoreport);
        maskImage = findViewById(R.id.img_mask);
        nameInput = findViewById(R.id.emri);
        messageInput = findViewById(R.id.mesazhi);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // heightPixels is the display height in pixels. It must be set before collapseTopNav runs.
        screenHeight = displayMetrics.heightPixels;


        // The platform SearchView's inner text field has no public id, so it is looked up by
        // resource name at runtime.
        int searchplatedid = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchPlate = searchView.findViewById(searchplatedid);

        // Each of these listeners gets the same nav controller. The int passed to
        // NavigateClickListener differs for each entry point.
        searchPlate.setOnClickListener(new NavigateClickListener(navController,0));
        searchView.setOnClickListener(new NavigateClickListener(navController,1));
        searchView.setOnFocusChangeListener(new SearchFocusListener(navController));
        searchView.setOnTouchListener(new SearchTouchListener(navController));
        searchView.setOnSearchClickListener(new NavigateClickListener(navController,2));
        navController.addOnDestinationChangedListener(new DestinationChangeListener(MainActivity.this));

        // ListenerClickHandler gets the activity, so it can read the name and message inputs held
        // here.
        sendReportButton.setOnClickListener(new ListenerClickHandler(MainActivity.this));
        cancelReportButton.setOnClickListener(ClickAction.SHOW_MAIN_VIEWS);

        // Submit and text change use different endpoints. Submit resolves one exact word, and text
        // change fills the suggestion list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // First step: find the word's id. The details request at 197 starts only if this
                // one succeeds with a non-null body.
                Call<FjalaSearch> call = fjalaApi.findWord("Bearer " + token,s);
                call.enqueue(new Callback<FjalaSearch>() {
                    @Override
                    public void onResponse(Call<FjalaSearch> call, Response<FjalaSearch> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            Call<Fjala> call1 = fjalaApi.getWordDetails("Bearer " + token,response.body().getId());
                            call1.enqueue(new Callback<Fjala>() {
                                @Override
                                public void onResponse(Call<Fjala> call, Response<Fjala> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body() != null) {
                                            // Retrofit delivers these callbacks on the Android
                                            // main thread, which is why setValue can be used
                                            // instead of postValue.
                                            AppState.viewModel.selectedWord.setValue(response.body());
                                            searchView.clearFocus();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<Fjala> call, Throwable throwable) {

                                }
                            });

                        }else{
                            // A failed or empty lookup shows the suggestion panel and hides the
                            // list and details. These are static fields of NotificationsFragment,
                            // so that fragment's views must already exist.
                            NotificationsFragment.suggestionLayout.setVisibility(View.VISIBLE);
                            NotificationsFragment.recyclerView.setVisibility(View.GONE);
                            NotificationsFragment.wordDetailsLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<FjalaSearch> call, Throwable throwable) {

                    }
                });
                // Returning true marks the submit as handled, so SearchView does not take its
                // default action.
                return true;
            }

            // The type-ahead request still running, cancelled by the next one.
            Call<List<FjalaSearch>> searchCall;

            @Override
            public boolean onQueryTextChange(String s) {

                // The new call is created first, then the previous one is cancelled. A cancelled
                // call reports through its onFailure, which does nothing here, so only the newest
                // response changes the list.
                Call<List<FjalaSearch>> call = fjalaApi.search("Bearer " + token,s);
                if (searchCall != null) searchCall.cancel();
                searchCall = call;
                call.enqueue(new Callback<List<FjalaSearch>>() {
                    @Override
                    public void onResponse(Call<List<FjalaSearch>> call, Response<List<FjalaSearch>> response) {
                        // The list is shown on any response, successful or not. The words are
                        // replaced only on success, and the body may be null.
                        NotificationsFragment.suggestionLayout.setVisibility(View.GONE);
                        NotificationsFragment.recyclerView.setVisibility(View.VISIBLE);
                        NotificationsFragment.wordDetailsLayout.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            AppState.viewModel.words.setValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FjalaSearch>> call, Throwable throwable) {

                    }
                });
                return true;
            }
        });



        // The close button is found by resource name, the same way as the text field. Its default
        // behaviour is replaced by the listener below.
        int cancelId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView cancelImage = searchView.findViewById(cancelId);
        cancelImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passing false clears the text without submitting it. setQuery also triggers
                // onQueryTextChange, which sends a search for the empty string.
                searchView.setQuery("",false);
                searchView.clearFocus();
                SearchState state = AppState.viewModel;
                List<FjalaSearch> searches = new ArrayList<FjalaSearch>();

                // The words become a new empty list rather than null, so observers of words
                // receive an empty list.
                state.words.setValue(searches);
            }
        });

        searchView.setVisibility(View.VISIBLE);
    }

    /**
     * This method and the three after it share one pattern: a 300 ms fade to transparent, then
     * GONE in the end callback. Calling one on a panel that is already hidden simply ends with it
     * GONE again.
     */
    public static void hideReportForm() {
        reportLayout.animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        reportLayout.setVisibility(View.GONE);
                    }
                });
    }

    public static void hideLicense()
    {
        licenseLayout.animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        licenseLayout.setVisibility(View.GONE);
                    }
                });
    }

    public static void hideSuggest()
    {
        suggestLayout.animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        suggestLayout.setVisibility(View.GONE);
                    }
                });
    }

    public static void hideProfile()
    {
        profileLayout.animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        profileLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Undoes collapseTopNav. It animates the bar to a fixed height, makes the search view visible
     * and fades it in, and hides all four side panels.
     */
    public static void expandTopNav() {
        ViewGroup.LayoutParams layoutParams = topNavLayout.getLayoutParams();
        // Layout params are measured in pixels, so this is 320 px whatever the screen density.
        int targetHeight = 320;


        final int initialHeight = layoutParams.height;

        // Create a ValueAnimator to animate the height change
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight, targetHeight);
        valueAnimator.setDuration(400); // Set animation duration in milliseconds
        valueAnimator.addUpdateListener(HeightAnimationListener.SECOND_HEIGHT_UPDATER);

        // Create an AnimatorSet to group the animations together
        AnimatorSet animatorSet = new AnimatorSet();

        // Set an interpolator to make the animation non-linear
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animatorSet.setInterpolator(interpolator);

        // Add the height animator to the animator set
        animatorSet.play(valueAnimator);

        // Start the animations
        animatorSet.start();
        // collapseTopNav leaves the search view GONE, where a fade-in would not show.
        searchView.setVisibility(View.VISIBLE);
        searchView.animate()
                .alpha(1.0f)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Setting VISIBLE again at the end keeps the view shown once the fade-in
                        // completes.
                        searchView.setVisibility(View.VISIBLE);
                    }
                });

        // All four hides run on every expand, whichever panel was open.
        hideProfile();
        hideReportForm();
        hideLicense();
        hideSuggest();
    }
}
