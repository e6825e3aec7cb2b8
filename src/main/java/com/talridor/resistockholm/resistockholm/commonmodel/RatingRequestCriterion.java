package com.talridor.resistockholm.resistockholm.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An immutable rating request criterion.
 */
public class RatingRequestCriterion implements Parcelable {

    /**
     * Threshold for the random variable for request
     */
    private static final double RANDOM_SEED_THRESHOLD = 0.9;

    /**
     * State has not yet asked for rating
     */
    public static final int STATE_HAS_NOT_ASKED = 0;

    /**
     * State has been asked for rating
     */
    public static final int STATE_IS_ASKING = 1;

    /**
     * State has been asked for rating and user didn't respond
     */
    public static final int STATE_USER_DISMISSED = 2;

    /**
     * State has been asked for rating and user denied to rate
     */
    public static final int STATE_USER_DECLINED = 3;

    /**
     * State has been asked for rating and user accepted to rate
     */
    public static final int STATE_USER_ACCEPTED = 4;

    /**
     * Threshold for at least how many times Res has been launched by the user
     */
    private static final int LAUNCH_NUMBER_THRESHOLD = 5;

    /**
     * Threshold for Res has been launched at least
     */
    private static final long USED_SINCE_THRESHOLD = 604800000;

    /**
     * Threshold for at least how many times the user uses Res per a day.
     */
    private static final double LAUNCHES_PER_DAY_THRESHOLD = 0.1;

    /**
     * Intervals of time since the start of the day in which a request may be shown.
     */
    private static final Set<TimeInterval> ACCEPTABLE_TIMES = new HashSet<>();

    /**
     * Static initializer. It is possible to add more intervals in order to make
     * it selectable on more times. Just use {@link TimeInterval#TimeInterval(long, long)}.
     * First number indicates the interval start time, and the followings are end time, both
     * as milliseconds.
     */
    static {
        // 39600000 to 54000000 ms is 11:00 to 15:00, and 68400000 to 82800000 ms is 19:00 to
        // 23:00, both counted from the start of the day passed to isValid.
        ACCEPTABLE_TIMES.add(new TimeInterval(39600000, 54000000));
        ACCEPTABLE_TIMES.add(new TimeInterval(68400000, 82800000));
    }

    /**
     * The seed for the random variable.
     */
    private final double randomSeed;

    /**
     * The state of the RatingRequestCriterion, all acceptable states
     * starts with STATE_.
     */
    private final int state;

    /**
     * The timestamp when Res was first used.
     */
    private final long firstUsed;

    /**
     * How many times Res has been launched by the user.
     */
    private final int appLaunches;

    /**
     * Not set by the main constructor. It stays false, and so blocks isValid, until
     * setHasSeenDetailsScreen is called.
     */
    private boolean hasSeenDetailsScreen;

    /**
     * Creates a RatingRequestCriterion object with the given attributes.
     *
     * @param randomSeed  The randomly generated random variable.
     * @param state       The state of the RatingRequestCriterion.
     * @param firstUsed   The timestamp in milliseconds when the app was first used by the user.
     * @param appLaunches The number of times the app has been launched.
     */
    public RatingRequestCriterion(final double randomSeed, final int state, final long firstUsed, final int appLaunches) {
        this.randomSeed = randomSeed;
        this.state = state;
        this.firstUsed = firstUsed;
        this.appLaunches = appLaunches;
    }

    public void setHasSeenDetailsScreen(boolean hasSeenDetailsScreen) {
        this.hasSeenDetailsScreen = hasSeenDetailsScreen;
    }

    /**
     * Checks whether the criterion is satisfied.
     *
     * @param currentTimestamp       The timestamp in milliseconds since January 1, 1970 for the current date and time.
     * @param timestampAtStartOfDate The timestamp in milliseconds since January 1, 1970 for the start of the current date.
     * @return Returns true if all criterion are satisfied.
     */
    public boolean isValid(final long currentTimestamp, final long timestampAtStartOfDate) {
        // Strictly above 0.9, so a seed of exactly 0.9 fails.
        boolean randomSeedSatisfied = randomSeed > RANDOM_SEED_THRESHOLD;
        // Users who declined or accepted are never asked again.
        boolean stateSatisfied = state == STATE_HAS_NOT_ASKED || state == STATE_IS_ASKING || state == STATE_USER_DISMISSED;
        // 604800000 ms is 7 days, so first use must lie more than a week back. Exactly seven days
        // does not pass.
        boolean usedSinceSatisfied = (currentTimestamp - firstUsed) > USED_SINCE_THRESHOLD;
        boolean appLaunchesSatisfied = appLaunches >= LAUNCH_NUMBER_THRESHOLD;
        boolean numLaunchesPerDaySatisfied;

        // Whole days since first use.
        double daysSinceFirstUse = (currentTimestamp - firstUsed) / (1000 * 60 * 60 * 24);

        // Check if the ratio appLaunches / daysSinceFirstUse > LAUNCHES_PER_DAY_THRESHOLD.

        if (daysSinceFirstUse == 0) {
            daysSinceFirstUse = 1; // To avoid divide by zero.
        }

        // Example: 5 launches over 30 days is about 0.17 and passes, while 2 launches over 30 days
        // is about 0.07 and fails. Less than a whole day counts as one day.
        numLaunchesPerDaySatisfied = (appLaunches / daysSinceFirstUse) > LAUNCHES_PER_DAY_THRESHOLD;

        boolean hasRightOpenTime = false;
        for (TimeInterval range : ACCEPTABLE_TIMES) {
            // Time of day in milliseconds. One matching interval is enough.
            if (range.contains(currentTimestamp - timestampAtStartOfDate)) {
                hasRightOpenTime = true;
                break;
            }
        }

        // Every condition is computed first, and all of them must hold.
        return randomSeedSatisfied
            && stateSatisfied
            && usedSinceSatisfied
            && appLaunchesSatisfied
            && numLaunchesPerDaySatisfied
            && hasSeenDetailsScreen
            && hasRightOpenTime;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return 0;
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        // Field order must match the Parcel constructor. hasSeenDetailsScreen travels as a single
        // byte.
        dest.writeDouble(this.randomSeed);
        dest.writeInt(this.state);
        dest.writeLong(this.firstUsed);
        dest.writeInt(this.appLaunches);
        dest.writeByte(this.hasSeenDetailsScreen ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcelable Creator for a RatingRequestCriterion parcel.
     */
    public static final Parcelable.Creator<RatingRequestCriterion> CREATOR = new Parcelable.Creator<RatingRequestCriterion>() {
        @Override
        public RatingRequestCriterion createFromParcel(final Parcel source) {
            return new RatingRequestCriterion(source);
        }

        @Override
        public RatingRequestCriterion[] newArray(final int size) {
            return new RatingRequestCriterion[size];
        }
    };

    /**
     * Creates a RatingRequestCriterion from a Parcel.
     *
     * @param in The Parcel to read from.
     */
    protected RatingRequestCriterion(final Parcel in) {
        this.randomSeed = in.readDouble();
        this.state = in.readInt();
        this.firstUsed = in.readLong();
        this.appLaunches = in.readInt();
        // Any nonzero byte reads as true.
        this.hasSeenDetailsScreen = in.readByte() != 0;
    }
}
