/*
 * Returns constant values and ignores its input. getParams hands back w_2.a for any URL.
 * getContext builds a fresh I2.a_2 on each call from G2.c_2.US1, zeros, nulls and empty fields.
 */
package app.config;

import J7.w_2;

import java.util.HashMap;
import java.util.Map;

public final class DefaultConfigProvider implements ConfigProvider {
    @Override
    public final Map getParams(String apiBaseUrl) {
        return w_2.a;
    }

    @Override
    public final I2.a_2 getContext() {
        return new I2.a_2(
            G2.c_2.US1,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            new I2.f(0L, 0L, 0L, 0L),
            new I2.e_2(true),
            new I2.d_2(12, null, null, null, null, null, null),
            new I2.b_2("", "", "", I2.c_2.OTHER, "", "", "", "", "", null),
            new I2.g_2(null, null, null, null, w_2.a),
            G3.a_2.NOT_GRANTED,
            null,
            w_2.a
        );
    }

    /**
     * Does nothing, so updates never change what getParams or getContext return.
     */
    @Override
    public final void updateParams(HashMap remoteConfigParametersMap) {
    }
}
