/*
 * Holds two remote-config values in a process-wide singleton: a flag for showing a search question
 * form and the form's URL. setDefaultConfigs loads bundled XML defaults and reads the flag once
 * they are set. fetchRemoteConfigs applies settings, fetches and activates remote values, then
 * reads both values whether or not the fetch worked. It also stores the activity that
 * handleShowQuestionForm, the preference helpers and openQuestionForm use, so it must run before
 * any of them. A default shared preference records that the form prompt was dismissed, so the
 * prompt is not shown again.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.talridor.resistockholm.resistockholm.R;

public class FirebaseRemoteConfigManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FirebaseRemoteConfigManager sharedInstance;

    private static final String HAS_ANSWERED_QUESTION_FORM = "user_has_answered_question_form";

    private static final long CACHE_EXPIRATION_TIME = 3600; // one hour in seconds
    private static final long CACHE_EXPIRATION_TIME_DEBUG = 0;

    private static final String SHOW_QUESTION_FORM_KET = "android_show_search_question_form";
    private static final String SEARCH_QESTIONS_FORM_URL = "android_search_question_form_url";

    private String url;
    /**
     * Stays false until defaults or a fetch complete.
     */
    private boolean shouldShowQuestionForm = false;
    /**
     * The activity from the last fetchRemoteConfigs call, used for views, resources, preferences
     * and starting the form's view intent.
     */
    private Activity activity;

    public static FirebaseRemoteConfigManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FirebaseRemoteConfigManager();
        }

        return sharedInstance;
    }

    private FirebaseRemoteConfigManager() {}

    /**
     * Sets the in-app defaults from R.xml.remote_config_defaults, so getBoolean returns the
     * bundled value until a fetch activates remote ones.
     */
    public void setDefaultConfigs() {
        FirebaseRemoteConfig
                .getInstance()
                .setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(task ->
                        shouldShowQuestionForm = FirebaseRemoteConfig.getInstance().getBoolean(SHOW_QUESTION_FORM_KET));
    }

    public void fetchRemoteConfigs (Activity activity) {
        this.activity = activity;

        // Applies the settings first, then fetches and activates. Each step passes a failure down the chain,
        // so the final listener sees it.
        getFirebaseConfigIsntance()
                .continueWithTask(task -> {
                    // Turns the settings task into a task holding the config instance, so the next
                    // step can call fetchAndActivate on it.
                    if (task.isSuccessful()) {
                        return Tasks.forResult(FirebaseRemoteConfig.getInstance());
                    }

                    Exception exception = task.getException();

                    if (exception == null) {
                        exception = new Exception("Unable to retrieve task exception");
                    }

                    // Rewraps the failure so the final listener still sees a failed task with an
                    // exception.
                    return Tasks.forException(exception);
                })

                // Make the activate chainable
                .continueWithTask(task -> {
                    if (task.isSuccessful()) {
                        // fetchAndActivate() fetches the remote values and makes them the active ones.
                        return task.getResult().fetchAndActivate();
                    }

                    Exception exception = task.getException();

                    if (exception == null) {
                        exception = new Exception("Unable to retrieve task exception");
                    }

                    return Tasks.forException(exception);
                })
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (!task.isSuccessful()) {
                            Log.d("FirebaseRemoteConfigManager", "failed to get remote configs, message: " + task.getException().getMessage());
                        }

                        // Read even after a failure, in which case getBoolean and getString return
                        // the last activated or default values.
                        shouldShowQuestionForm = FirebaseRemoteConfig.getInstance().getBoolean(SHOW_QUESTION_FORM_KET);
                        url = FirebaseRemoteConfig.getInstance().getString(SEARCH_QESTIONS_FORM_URL);

                        Log.d("FirebaseRemoteConfigManager", "shouldShowQuestionForm: " + shouldShowQuestionForm + ", url: " + url);
                    }
                });
    }

    /**
     * Applies a settings object built with only the builder's defaults; the returned task
     * completes once they are set.
     */
    private Task<Void> getFirebaseConfigIsntance() {
        return FirebaseRemoteConfig
                .getInstance()
                .setConfigSettingsAsync(new FirebaseRemoteConfigSettings
                        .Builder()
                        .build());
    }

    private void handleShowQuestionForm() {
        boolean hasUserAnsweredForm = hasUserAnsweredQuestionForm();

        // Returns without showing anything once the preference flag is set.
        if (hasUserAnsweredForm) return;

        // Needs a view with id coordinatorLayout in the stored activity; LENGTH_INDEFINITE keeps
        // the bar on screen until the user acts or it is dismissed.
        Snackbar snackbar = Snackbar
                .make(activity.findViewById(R.id.coordinatorLayout),
                        activity.getResources().getString(R.string.snackbar_question_form_message),
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(activity.getResources().getString(R.string.snackbar_question_form_answer), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuestionForm();
                snackbar.dismiss();
            }
        });

        // Customize Snackbar
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.black));
        textView.setMaxLines(5);
        textView.setTextAppearance(activity, R.style.TextHeading4);
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.true_blue));

        // Show the snackbar
        snackbar.show();

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar sb) {}

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Any dismissal sets the flag, whether by the action button, a swipe or a
                // replacing snackbar, so the prompt is shown only until it is first dismissed.
                setDoNotShowQuestionFormDialogAgain();
            }
        });
    }

    private boolean hasUserAnsweredQuestionForm() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to false, so the prompt is allowed until the flag is written.
        return sharedPreferences.getBoolean(HAS_ANSWERED_QUESTION_FORM, false);
    }

    /*
    Once the snackbar has been dismissed,
    the user should not be prompted again
     */
    private void setDoNotShowQuestionFormDialogAgain() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        edit.putBoolean(HAS_ANSWERED_QUESTION_FORM, true);
        // commit writes synchronously on the calling thread, so the flag is stored before this
        // returns.
        edit.commit();
    }

    /**
     * Opens the URL read in fetchRemoteConfigs' completion listener with whichever app handles
     * ACTION_VIEW for it.
     */
    private void openQuestionForm() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }
}
