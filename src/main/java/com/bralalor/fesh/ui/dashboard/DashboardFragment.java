/*
 * Inflates a menu screen, looks up its panels and radio buttons, and attaches a click or change
 * handler to each one in onCreateView. The report and license handlers drive shared static views
 * on MainActivity: they grow the top bar, fade in one panel and hide the others, then swap the
 * local menu for the matching content. The theme radios apply a night mode and write the choice
 * into the preferences held by themeStorage, which is read once at start to pre-check a button.
 * The two remaining handlers start a review flow through ReviewHelper, or clear the session and
 * open LoginActivity.
 */
package com.bralalor.fesh.ui.dashboard;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import tasks.CompletionDispatcher;
import tasks.Task;
import tasks.TaskExecutors;

import ui.listeners.HeightAnimationListener;
import ui.listeners.ShowContainerOnEndListener;
import ui.listeners.ShowViewOnEndListener;

import com.bralalor.fesh.LoginActivity;
import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;

import dashboard.DashboardViewModel;
import dashboard.ReviewFlowListener;

import androidx.appcompat.app.AppCompatDelegate;

import prefs.AppPreferences;

import java.util.concurrent.Executor;

import review.ReviewHelper;

import reviewmodel.ReviewDetails;

import util.Utils;

public class DashboardFragment extends Fragment {

    /**
     * Looked up once in onCreateView. The report and license handlers hide menuLayout and show
     * reportContent or licenseContent in its place.
     */
    public LinearLayout reportLayout,licenseLayout,menuLayout,licenseContent,reportContent,rateLayout,logoutLayout;
    public AppPreferences themeStorage;
    public RadioButton lightRadio,darkRadio;
    /**
     * Replaced with a fresh instance on every rate click.
     */
    public ReviewHelper reviewManager;
    public static final int DEFAULT_VALUE = 0;
    public DashboardViewModel dashboardViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        reportLayout = root.findViewById(R.id.report);
        licenseLayout = root.findViewById(R.id.licenca);
        menuLayout = root.findViewById(R.id.menu);

        licenseContent = root.findViewById(R.id.licenca_content);
        reportContent = root.findViewById(R.id.report_content);

        rateLayout = root.findViewById(R.id.rate);
        logoutLayout = root.findViewById(R.id.log_out);

        RadioGroup radioGroup = root.findViewById(R.id.radiogroup);
        lightRadio = root.findViewById(R.id.light);
        darkRadio = root.findViewById(R.id.dark);


        themeStorage = new AppPreferences(requireContext());

        // The buttons are checked here before their listeners are attached below, so restoring the
        // saved choice neither re-applies night mode nor rewrites the preference. A stored value
        // other than "dark" or "light" leaves neither button checked.
        if (themeStorage.getThemeMode().equals("dark")) {
            darkRadio.setChecked(true);
        } else if (themeStorage.getThemeMode().equals("light")) {
            lightRadio.setChecked(true);
        }

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates the top bar from its current layout height to a quarter of the screen
                // height over 400 ms; for example, a screenHeight of 2000 gives a target of 500.
                // The shared THIRD_HEIGHT_UPDATER receives each value.
                ViewGroup.LayoutParams initialParams = MainActivity.topNavLayout.getLayoutParams();
                int targetHeight = MainActivity.screenHeight / 4;
                ValueAnimator topNavAnimator =
                        ValueAnimator.ofInt(initialParams.height, targetHeight).setDuration(400);
                topNavAnimator.addUpdateListener(HeightAnimationListener.THIRD_HEIGHT_UPDATER);
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animationSet.play(topNavAnimator);
                animationSet.start();
                // Fades the report panel to full opacity over 300 ms while the profile, license
                // and suggest panels are hidden.
                MainActivity.reportLayout.animate().alpha(1f).setDuration(300).setListener(new ShowViewOnEndListener());
                MainActivity.hideProfile();
                MainActivity.hideLicense();
                MainActivity.hideSuggest();
                menuLayout.setVisibility(View.GONE);
                reportContent.setVisibility(View.VISIBLE);

            }
        });

        licenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 400 ms growth to a quarter of the screen height as the report handler, but
                // it uses FOURTH_HEIGHT_UPDATER, fades in the license panel and hides the report
                // form instead.
                ViewGroup.LayoutParams initialParams = MainActivity.topNavLayout.getLayoutParams();
                int targetHeight = MainActivity.screenHeight / 4;
                ValueAnimator topNavAnimator =
                        ValueAnimator.ofInt(initialParams.height, targetHeight).setDuration(400);
                topNavAnimator.addUpdateListener(HeightAnimationListener.FOURTH_HEIGHT_UPDATER);
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animationSet.play(topNavAnimator);
                animationSet.start();
                MainActivity.licenseLayout.animate().alpha(1f).setDuration(300).setListener(new ShowContainerOnEndListener());
                MainActivity.hideProfile();
                MainActivity.hideReportForm();
                MainActivity.hideSuggest();
                menuLayout.setVisibility(View.GONE);
                licenseContent.setVisibility(View.VISIBLE);

            }
        });


        lightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts: in a RadioGroup the button being unchecked
                // fires with false and is skipped, so a switch writes the preference once.
                if (isChecked) {
                    // 1 = light (night mode off)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    SharedPreferences.Editor editor = themeStorage.preferences.edit();
                    editor.putString("themeKey", "light");
                    // commit() writes synchronously on the calling thread; its boolean result is
                    // not checked.
                    editor.commit();
                }
            }
        });

        darkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 2 = dark (night mode on)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    SharedPreferences.Editor editor = themeStorage.preferences.edit();
                    editor.putString("themeKey", "dark");
                    editor.commit();
                }
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardFragment fragment = DashboardFragment.this;
                // A new ReviewHelper is built on each click and stored in the field before use.
                fragment.reviewManager = new ReviewHelper(fragment.requireContext());
                ReviewHelper manager = DashboardFragment.this.reviewManager;
                // Broadcast PendingIntent around an empty Intent with request code 0 and no flags.
                // The next line wraps it in a new ReviewDetails and also stores that object on
                // manager as a side effect.
                PendingIntent broadcast = PendingIntent.getBroadcast((Context) manager.context, 0, new Intent(), 0);
                // Wrap the review details in an already completed task and deliver it on the main thread
                Task<ReviewDetails> request = Utils.completedTask(manager.reviewDetails = new ReviewDetails(broadcast));
                // Here this is the anonymous click listener, not the fragment.
                ReviewFlowListener listener = new ReviewFlowListener(this);
                Executor executor = TaskExecutors.mainThreadExecutor;
                // The dispatcher is queued before dispatchIfComplete runs, so the already finished
                // result finds a callback to deliver to.
                request.callbacks.enqueue(new CompletionDispatcher<>(executor, listener));
                request.dispatchIfComplete();
            }
        });


        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the same activity can still start
                // LoginActivity on the next line.
                themeStorage.clearSession();
                Intent intent = new Intent(requireContext(), LoginActivity.class);
                requireActivity().finish();
                requireActivity().startActivity(intent);
            }
        });

        dashboardViewModel.text.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

            }
        });
        return root;
    }
}
