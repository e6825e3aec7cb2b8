/*
 * Gathers four inputs for a rating request criterion. A random seed comes from the shared
 * preferences thread and the rate-app state from the settings table. The first launch date and the
 * launch count come from default shared preferences. Each source stores its value in a one-element
 * array and then calls callbackIfDone, which builds the criterion once seed, first launch and
 * launch count are all valid. The two preference values are read synchronously inside
 * getCriterion, while seed and state arrive through callbacks.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.RatingRequestCriterion;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.database.SharedPreferencesThread;

public class RatingDataFetcher {

    public interface CriterionListener {
        void criterionFetched(RatingRequestCriterion criterion);
    }

    public static void getCriterion(ResApplication application, final CriterionListener listener) {
        // One-element arrays let the anonymous listeners write results that captured locals could
        // not hold; each starts at a value callbackIfDone treats as not yet known.
        final float[] randomSeed = new float[] { -1f };
        final int[] state = new int[] { 0 };
        final long[] recordedFirstLaunch = { 0 };
        final int[] recordedLaunches = { 0 };

        application.getSharedPreferencesThread().getRandomSeed(application, new SharedPreferencesThread.ReadListener<Float>() {
            @Override
            public void dataRead(Float data) {
                randomSeed[0] = data;
                callbackIfDone(randomSeed[0], recordedFirstLaunch[0], state[0], recordedLaunches[0], listener);
            }
        });

        // 21 is the settings key of the rate-app state
        application.database()
                .settings()
                .read(21, new DatabaseThread.ReadSingleListener<SaveState>() {
                    @Override
                    public void dataRead(SaveState data) {
                        // With no saved state the slot stays 0 and no callback attempt is made.
                        if (data != null) {
                            state[0] = data.getIntValue();
                            callbackIfDone(randomSeed[0], recordedFirstLaunch[0], state[0], recordedLaunches[0], listener);
                        }
                    }
                });

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(application.getApplicationContext());
        long firstAppLaunch = preferences.getLong("tag_first_recorded_app_launch_date", -1);
        // The default of -1 marks no recorded date; the slot then stays 0, which blocks the
        // criterion.
        if (firstAppLaunch != -1) {
            recordedFirstLaunch[0] = firstAppLaunch;
            callbackIfDone(randomSeed[0], recordedFirstLaunch[0], state[0], recordedLaunches[0], listener);
        }

        int numAppLaunches = preferences.getInt("tag_num_of_app_launches", 0);
        // A launch count of zero is treated as not recorded and leaves the slot at 0, which blocks
        // the criterion.
        if (numAppLaunches != 0) {
            recordedLaunches[0] = numAppLaunches;
            callbackIfDone(randomSeed[0], recordedFirstLaunch[0], state[0], recordedLaunches[0], listener);
        }
    }

    private static void callbackIfDone(float randomSeed,
                                long firstAppLaunch,
                                int appState,
                                int nofAppLaunches,
                                CriterionListener listener) {
        // State is not checked, so a criterion can carry state 0; the listener fires on every call
        // that finds all three values valid.
        if (randomSeed >= 0 && firstAppLaunch > 0 && nofAppLaunches > 0) {
            listener.criterionFetched(new RatingRequestCriterion(
                randomSeed,
                appState,
                firstAppLaunch,
                nofAppLaunches
            ));
        }
    }
}
