package timezone;

import app.datetime.parse.N_2;

public abstract class DefaultsHolder {

    /**
     * Always zero; set in the static block.
     */
    public static final int defaultValue;

    static {
        defaultValue = 0;
        // Forces the shared lazy value to be created when this class is loaded
        v8.a_2 value = (v8.a_2) N_2.b.getValue();
    }
}
