/*
 * Declares how parameter maps and an I2.a_2 context are read and updated.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public interface ConfigProvider {
    Map getParams(String apiBaseUrl);

    I2.a_2 getContext();

    void updateParams(HashMap remoteConfigParametersMap);
}
