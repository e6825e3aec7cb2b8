package com.talridor.resistockholm.resistockholm.commonmodel;

import androidx.collection.LruCache;

/**
 * Stores a limited number of RouteDirection elements, evicting the
 * least recently used one when full.
 */
public class RouteDirectionCache {
    private int capacity;
    private LruCache<String, RouteDirection> routeDirections;

    /**
     * With LruCache's default entry size of 1, capacity is the maximum number of entries.
     */
    public RouteDirectionCache(int capacity) {
        this.routeDirections  = new LruCache<>(capacity);
    }

    public void store(RouteDirection newDirection) {
        routeDirections.put(newDirection.getRouteNumber() + newDirection.getDestination(), newDirection);
    }

    public RouteDirection fetch(String routeNumber, String direction) {
        // An exact-key hit also marks the entry as recently used.
        RouteDirection routeDirection = routeDirections.get(routeNumber + direction);
        // Try and match the direction name if the destination didn't match
        if (routeDirection == null && routeDirections.size() > 0) {
            // The fallback ignores the route number and compares direction names
            // case-insensitively. The last match in snapshot order wins. Returns null if nothing
            // matches.
            for (RouteDirection direction1 : routeDirections.snapshot().values()) {
                if (direction1.getDirectionName().toLowerCase().equals(direction.toLowerCase())) {
                    routeDirection = direction1;
                }
            }
        }
        return routeDirection;
    }
}
