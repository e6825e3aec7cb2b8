/*
 * Parses a JSON string into a Rollout by reading five required fields and truncating the parameter
 * value. The class also holds a serializer registry, built once at class load, that binds
 * RolloutEncoder to both RolloutParser and Rollout.
 */
package app.rollout;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RolloutParser {

    public static final O5.c_2 serializers;

    static {
        C5.d_2 builder = new C5.d_2();
        builder.a(RolloutParser.class, RolloutEncoder.INSTANCE);
        builder.a(Rollout.class, RolloutEncoder.INSTANCE);
        serializers = new O5.c_2(builder);
    }


    public static Rollout parseRollout(String str) throws JSONException {
        JSONObject json = new JSONObject(str);
        // Each getString or getLong call throws JSONException when its key is absent, so one
        // missing field fails the whole parse.
        String rolloutId = json.getString("rolloutId");
        String parameterKey = json.getString("parameterKey");
        String parameterValue = json.getString("parameterValue");
        String variantId = json.getString("variantId");
        long templateVersion = json.getLong("templateVersion");
        // Parameter values are capped at 256 characters.
        if (parameterValue.length() > 256) {
            // A 300-character value keeps characters 0 to 255; a value of 256 characters or fewer
            // passes through unchanged.
            parameterValue = parameterValue.substring(0, 256);
        }
        Rollout rollout = new Rollout(rolloutId, templateVersion, parameterKey, parameterValue, variantId);
        return rollout;
    }


}
