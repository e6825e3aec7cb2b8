/*
 * Holds one process-wide RouteDirectionCache and passes store and fetch, keyed by route and
 * direction strings, straight to it, so every caller shares the same entries.
 */
package com.talridor.resistockholm.resistockholm.global;

import com.talridor.resistockholm.resistockholm.commonmodel.RouteDirection;
import com.talridor.resistockholm.resistockholm.commonmodel.RouteDirectionCache;

public enum RouteDirectionManager
{
    INSTANCE;

    private RouteDirectionCache cache = new RouteDirectionCache(5);

    public void store(RouteDirection routeDirection) {
        cache.store(routeDirection);
    }

    public RouteDirection fetch(String route, String direction) {
        return cache.fetch(route, direction);
    }
}
