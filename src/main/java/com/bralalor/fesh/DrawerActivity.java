/*
 * Hosts the signed-in screen: a navigation drawer with a theme switch, a header that shows the
 * user's name fetched with the stored access token, and a logout row. Logout goes through
 * startEndSession. If the stored configuration has an end-session endpoint, it opens the
 * provider's logout page in a custom tab under request code 911; otherwise it calls logout
 * directly. onActivityResult rebuilds the end-session response from the returned intent and then
 * calls logout, which clears the stored auth state and returns to LoginActivity.
 * onSupportNavigateUp opens the drawer at top-level destinations and otherwise pops or rebuilds
 * the task.
 */
package com.bralalor.fesh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;

import api.UserApi;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import auth.AuthConfig;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.EndSessionResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import auth.StateGenerator;

import com.bralalor.fesh.model.UserLoginModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import retrofit2.converter.gson.GsonConverterFactory;

import databinding.ActivityDrawerBinding;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;


import ui.listeners.ClickAction;
import ui.listeners.ListenerClickHandler;

import androidx.core.view.GravityCompat;
import androidx.navigation.ui.NavigationUI;

import net.openid.appauth.AuthorizationManagementActivity;

import network.ApiClient;
import network.ApiClientHolder;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import session.AuthStateManager;

import state.AppState;

import androidx.core.app.TaskStackBuilder;

import net.openid.appauth.Preconditions;

public class DrawerActivity extends AppCompatActivity {

    /**
     * Null until onCreate inflates the layout; all the drawer views below are reached through it.
     */
    public ActivityDrawerBinding binding;
    /**
     * Created in onCreate and disposed in onDestroy; startEndSession borrows it to build the
     * logout intent.
     */
    public net.openid.appauth.AuthorizationService authService;
    public AuthStateManager authStateManager;
    public LinearLayout logoutLayout;
    public RadioButton lightRadio, darkRadio;
    public AppPreferences themePrefs;
    /**
     * Replaced in onCreate by the token held in the stored auth state, which can be null when no
     * token has been issued; the header request sends it after the Bearer prefix.
     */
    public String accessToken = "";
    public UserApi userApi;
    /**
     * Built in onCreate from the three top-level destinations and the drawer; onSupportNavigateUp
     * reads both back from it.
     */
    public AppBarConfiguration appBarConfiguration;
    public static final int NO_FLAGS = 0;

    /**
     * Builds a logout request from the stored auth state and launches it in a custom tab. It
     * carries the ID token as hint, a freshly generated state value, the app's callback URI as
     * post-logout redirect and an empty read-only map of extra parameters. The result returns
     * through onActivityResult.
     */
    public static void startEndSession(final DrawerActivity activity) {
        net.openid.appauth.AuthState currentState = activity.authStateManager.getCurrent();
        AuthorizationServiceConfiguration config = currentState.getAuthorizationServiceConfiguration();
        // A configuration with no end-session endpoint skips the browser round trip, and the user
        // is logged out locally only.
        if (config.endSessionEndpoint != null) {
            final net.openid.appauth.AuthorizationService authService = activity.authService;

            HashMap<String,String> additionalParameters = new HashMap<String,String>();
            Preconditions.checkNotNull(config, "configuration cannot be null");
            String state = StateGenerator.generate();
            // The emptiness checks run only on non-null values, so a null state or ID token is
            // passed to the builder as null, while an empty one throws.
            if(state != null)Preconditions.checkNotEmpty(state,"state must not be empty");
            String idTokenHint = currentState.getIdToken();
            if (idTokenHint != null) Preconditions.checkNotEmpty(idTokenHint, "idTokenHint must not be empty");
            // Same callback URI that LoginActivity uses as its authorization redirect.
            Uri uri = Uri.parse("com.example.app://oauth2callback");
            EndSessionRequest endSessionRequest = new EndSessionRequest.Builder(config).setIdTokenHint(idTokenHint).setPostLogoutRedirectUri(uri).setState(state).setAdditionalParameters(Collections.unmodifiableMap(new HashMap<String, String>(additionalParameters))).build();
            Intent endSessionIntent = authService.getEndSessionRequestIntent(endSessionRequest, authService.createCustomTabsIntentBuilder().build());
            // This value must equal the one tested in onActivityResult; they are separate locals,
            // so changing only one of them stops the logout result from being handled.
            int REQUEST_CODE_EndSessionAuth = 911;
            activity.startActivityForResult(endSessionIntent, REQUEST_CODE_EndSessionAuth);
        } else {
            activity.logout();
        }
    }

    /**
     * Acts only on request code 911. It decodes the end-session response that the result intent
     * carries as JSON and reads any authorization error from the same intent. A decoded response
     * leads to logout; an error alone is only logged, and the user stays on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int REQUEST_CODE_EndSessionAuth = 911;
        if (requestCode == REQUEST_CODE_EndSessionAuth){

                // A null result intent makes this check throw, leaving the handler before anything
                // is decoded or cleared.
                Preconditions.checkNotNull(data, "dataIntent must not be null");
                EndSessionResponse m;
                if (!data.hasExtra("net.openid.appauth.EndSessionResponse")) {
                    m = null;
                } else {
                    try {
                        String responseJson = data.getStringExtra("net.openid.appauth.EndSessionResponse");
                        JSONObject json = new JSONObject(responseJson);
                        // The response JSON has to embed the original request, because
                        // EndSessionResponse.Builder is built from it; without it an
                        // IllegalArgumentException is thrown.
                        if (!json.has("request")) {
                            throw new IllegalArgumentException("authorization request not provided and not found in JSON");
                        }
                        EndSessionRequest request = EndSessionRequest.jsonDeserialize(json.getJSONObject("request"));
                        // Only state is copied from the JSON: for {"request":{...},"state":"abc"}
                        // the response's state is abc, and JSON without a state key gives null.
                        m = new EndSessionResponse.Builder(request).setState(json.has("state") ? json.getString("state") : null).build();
                    } catch (JSONException e) {
                        // Malformed JSON is rethrown unchecked and propagates out of this
                        // callback.
                        throw new IllegalArgumentException("Intent contains malformed auth response", e);
                    }
                }
                // Read separately from the response; null when the intent carries no error.
                net.openid.appauth.AuthorizationException ex = net.openid.appauth.AuthorizationException.fromIntent(data);

                if (m != null) {
                    Log.d("return_resp",m.toString());
                    Log.d("return_resp","" + m.state);

                    // Runs only for a decoded response, and finishes this activity.
                    logout();
                }

                if(ex != null){
                    Log.d("return_ex",ex.toString());
                }
            }

        }



    /**
     * Any exception in the setup below is rethrown, as otherwise views set up after the failing
     * step get no listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything from here until the catch below sits in one try, so a failure at any step
        // stops the steps that follow.
        super.onCreate(savedInstanceState);
        try {

            // Preferences are read first because the theme must be set before the layout is
            // inflated.
            themePrefs = new AppPreferences(this);
            // The shared Retrofit client is built lazily: if the holder is still empty it is
            // created here with this base URL and converter; otherwise the existing one is reused
            // as it is.
            if (ApiClientHolder.instance == null){
                Retrofit.Builder builder = new Retrofit.Builder();
                builder.baseUrl("https://sso.service.example/");
                builder.addConverterFactory(GsonConverterFactory.create(ApiClient.gson)).callbackExecutor(ApiClient.callbackExecutor);
                ApiClientHolder.instance = builder.build();
            }

            // Created from whichever Retrofit instance the holder has, whether it was just built
            // or already existed.
            userApi = ApiClientHolder.instance.create(UserApi.class);

            authStateManager = AuthStateManager.getInstance(this);

            authService = new net.openid.appauth.AuthorizationService(this, AuthConfig.DEFAULT);
            // A snapshot taken at creation; the header request below sends this value.
            accessToken = authStateManager.getCurrent().getAccessToken();

            // night mode: 2 = dark, 1 = light
            if (themePrefs.getThemeMode().equals("dark")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                // setTheme runs before the layout is inflated so that the inflated views use this
                // theme's attributes.
                setTheme(R.style.Theme_MyApplication2);
            } else {
                // Any stored mode other than dark selects the light theme.
                setTheme(R.style.Theme_MyApplication);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

            binding = ActivityDrawerBinding.inflate(getLayoutInflater());
            setContentView(binding.root);

            FloatingActionButton fab = (FloatingActionButton) binding.appBar.fab;
            fab.setOnClickListener(ClickAction.SHOW_SNACKBAR);

            DrawerLayout drawer = binding.drawerLayout;
            NavigationView navigationView = binding.navView;

            ImageView menu = findViewById(R.id.menu_button);
            // The handler gets the drawer and 0; the close button in the header passes the same
            // drawer with 1.
            menu.setOnClickListener(new ListenerClickHandler(drawer, 0));

            View headerView = navigationView.getHeaderView(0);
            // The logout row and the radio buttons are looked up on the navigation view itself,
            // while the close button, image and name come from the first header view.
            logoutLayout = navigationView.findViewById(R.id.logoutlay);
            RadioGroup radioGroup = navigationView.findViewById(R.id.radiogroup);
            lightRadio = navigationView.findViewById(R.id.light);
            darkRadio = navigationView.findViewById(R.id.dark);

            // At most one button is checked, and a mode that is neither dark nor light leaves both
            // unchecked. This runs before the change listeners are attached, so it neither writes
            // preferences nor switches night mode.
            if (themePrefs.getThemeMode().equals("dark")){
                darkRadio.setChecked(true);
            }
            else if (themePrefs.getThemeMode().equals("light")){
                lightRadio.setChecked(true);
            }

            // Any exception from building or launching the end-session request is logged and
            // swallowed, so a failed attempt leaves the user signed in on this screen.
            final View.OnClickListener clickToLogout = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startEndSession(DrawerActivity.this);
                    }catch (Exception e){Log.d("endSession_",e.toString());}
                }
            };
            logoutLayout.setOnClickListener(clickToLogout);

            ImageView closeBtn = headerView.findViewById(R.id.close);
            closeBtn.setOnClickListener(new ListenerClickHandler(drawer, 1));

            final ImageView userImage = headerView.findViewById(R.id.imageView);


            final TextView userName = headerView.findViewById(R.id.txt2);

            try {
                // Asynchronous. When the holder was built above, callbacks run on ApiClient's
                // callback executor. A successful response with a body is published to the shared
                // user store and its name shown in the header. Non-2xx responses, empty bodies and
                // network errors leave the screen unchanged.
                userApi.getUser("Bearer " + accessToken).enqueue(new Callback<UserLoginModel>() {
                    @Override
                    public void onResponse(Call<UserLoginModel> call, Response<UserLoginModel> response) {
                        if (response.isSuccessful()){
                            if (response.body() != null) {
                                AppState.userStore.user.setValue(response.body());
                                userName.setText(response.body().getName());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserLoginModel> call, Throwable t) {
                        Log.d("getName fail", t.toString());
                    }
                });
            }catch (Exception e){
                // Only synchronous failures while creating or enqueueing the call end up here;
                // network errors arrive in onFailure instead.
                e.printStackTrace();
            }


            // These three destinations count as top level, so up navigation from them, or from any
            // destination nested in them, opens the drawer rather than going back.
            AppBarConfiguration.Builder appBarConfigurationBuilder = new AppBarConfiguration.Builder(R.id.nav_home, R.id.navigation_dashboard, R.id.navigation_notifications);
            appBarConfigurationBuilder.setOpenableLayout(drawer);
            this.appBarConfiguration = appBarConfigurationBuilder.build();
            NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment_content_drawer);
            // Selecting a drawer item navigates to the graph destination with the same ID.
            NavigationUI.setupWithNavController(navigationView, controller);



            // Acts only when the button becomes checked; an uncheck event is ignored. Checking
            // light turns night mode off for the whole app and writes light under themeKey with
            // commit, which stores it before the method returns.
            lightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        SharedPreferences.Editor editor = themePrefs.preferences.edit();
                        editor.putString("themeKey", "light");
                        editor.commit();
                    }
                }
            });
            // Mirrors the light listener: it turns night mode on and stores dark under the same
            // key.
            darkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean bb) {
                    if (bb){
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        SharedPreferences.Editor editor = themePrefs.preferences.edit();
                        editor.putString("themeKey", "dark");
                        editor.commit();
                    }
                }
            });



            // If a view holds focus when setup ends, its soft keyboard is hidden.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager input = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        } catch (Exception ex){
            // Wrapping in RuntimeException lets checked exceptions leave onCreate, which declares
            // none.
            throw new RuntimeException(ex);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the resources of the service created in onCreate.
        authService.dispose();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drawer, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    /**
     * Opens the drawer when the destination or an ancestor is top-level. Otherwise, when
     * the current destination is alone on the back stack, rebuilds the task at the nearest parent;
     * in all other cases it defers to controller.navigateUp().
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment_content_drawer);
        AppBarConfiguration config = this.appBarConfiguration;
        // The openable layout is the drawer passed to the builder in onCreate, so the cast matches
        // what was stored.
        DrawerLayout drawer = (DrawerLayout) config.getOpenableLayout();
        NavDestination current = controller.getCurrentDestination();
        Set<Integer> topLevel = config.getTopLevelDestinations();
        if (drawer != null && current != null) {
            // open the drawer when the current destination or one of its parents is top-level
            NavDestination destination = current;
            // Walks from the current destination up through its parent graphs. For example, a
            // destination D inside graph G, where G is top level, stops at G and opens the drawer;
            // if no ancestor is top level, the loop ends at null.
            while (destination != null && !topLevel.contains(destination.getId())) {
                destination = destination.getParent();
            }
            if (destination != null) {
                drawer.openDrawer(GravityCompat.START);
                return true;
            }
        }

        boolean navigated;
        // With no previous entry the current destination is the only one on the back stack, so
        // there is nothing to pop, and the parent has to be reached by restarting the task.
        if (controller.getCurrentDestination() != null && controller.getPreviousBackStackEntry() == null) {
            // skip parents whose start destination is the child we come from
            NavDestination destination = controller.getCurrentDestination();
            NavGraph parent = destination.getParent();
            // Example: a destination that is the start of graph A, where A is the start of root
            // graph R, climbs to R. R's parent is null, so no navigation happens here and the
            // superclass handles up.
            while (parent != null && parent.getStartDestination() == destination.getId()) {
                destination = parent;
                parent = parent.getParent();
            }
            // A null parent means every ancestor starts with the branch being left, so the user is
            // already at the root entry.
            if (parent == null) {
                navigated = false;
            } else {
                // restart the task with a deep link to the parent destination
                Context context = this;
                Intent intent;
                if (context instanceof Activity) {
                    intent = new Intent(context, context.getClass());
                } else {
                    intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (intent == null) {
                        intent = new Intent();
                    }
                }
                // NEW_TASK together with CLEAR_TASK makes the relaunch replace the current task
                // rather than stack on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                NavGraph graph = controller.getGraph();
                if (graph == null) {
                    throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                }
                // The target is the first ancestor whose start destination is not the branch being
                // left.
                int destinationId = parent.getId();
                ArrayDeque<NavDestination> deque = new ArrayDeque<>();
                deque.add(graph);
                NavDestination found = null;
                // Breadth-first search from the root graph: each nested graph adds its children to
                // the queue until a node with the parent's ID is found. If IDs repeat, the
                // shallowest match wins.
                while (!deque.isEmpty() && found == null) {
                    NavDestination node = deque.poll();
                    if (node.getId() == destinationId) {
                        found = node;
                    } else if (node instanceof NavGraph) {
                        Iterator<NavDestination> children = ((NavGraph) node).iterator();
                        while (children.hasNext()) {
                            deque.add((NavDestination) children.next());
                        }
                    }
                }
                // A parent that is missing from the controller's graph is reported as an unknown
                // destination.
                if (found == null) {
                    String displayName = parent.getDisplayName();
                    throw new IllegalArgumentException("navigation destination " + displayName
                            + " is unknown to this NavController");
                }
                // Builds a deep-link stack for the found destination only to copy the ID path
                // stored in its last intent onto the relaunch intent, under the extra key the
                // Navigation library reads.
                TaskStackBuilder deepLink = controller.createDeepLink().setDestination(found.getId()).createTaskStackBuilder();
                intent.putExtra("android-support-nav:controller:deepLinkIds", deepLink.editIntentAt(deepLink.getIntentCount() - 1).getIntArrayExtra("android-support-nav:controller:deepLinkIds"));
                if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                    throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                }
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds a copy of the relaunch intent with its parent chain; every intent in the
                // stack then carries the full relaunch intent as its deep-link source.
                stackBuilder.addNextIntentWithParentStack(new Intent(intent));
                for (int i = 0; i < stackBuilder.getIntentCount(); i++) {
                    stackBuilder.editIntentAt(i).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                }
                // Starts the rebuilt task and finishes this instance, so going up from the lone
                // entry lands on the parent destination.
                stackBuilder.startActivities();
                Activity activity = this;
                if (activity != null) {
                    activity.finish();
                }
                navigated = true;
            }
        } else {
            // With earlier entries on the back stack the controller pops normally; if it returns
            // false, the superclass gets a turn.
            navigated = controller.navigateUp();
        }
        return navigated || super.onSupportNavigateUp();
    }
    /**
     * Drops the tokens by replacing the stored state with a new one that keeps only the service
     * configuration and any client registration response. It then calls themePrefs.clearSession,
     * opens LoginActivity and finishes this activity. It is reached both from the end-session
     * result and from the path without an endpoint.
     */
    public final void logout() {
        net.openid.appauth.AuthState currentState = authStateManager.getCurrent();
        net.openid.appauth.AuthState clearedState = new net.openid.appauth.AuthState(currentState.getAuthorizationServiceConfiguration());
        if (currentState.getLastRegistrationResponse() != null) {
            clearedState.update(currentState.getLastRegistrationResponse());
        }
        authStateManager.replace(clearedState);
        themePrefs.clearSession();

        Intent mainIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP brings back an existing LoginActivity in the task and removes the activities
        // above it, instead of adding a second copy.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each finger-down outside a focused text field or search view, focus is cleared and
        // the keyboard hidden. The event is still passed on afterwards, so the tap reaches its
        // target. Example: a tap at raw (50, 900) against a field whose visible rect spans
        // (0,100)-(1080,250) falls outside, so the field loses focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText || view instanceof SearchView) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
