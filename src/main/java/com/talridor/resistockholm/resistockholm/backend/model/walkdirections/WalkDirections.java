package com.talridor.resistockholm.resistockholm.backend.model.walkdirections;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Map;

/**
 * Wrapper class for walking directions
 *
 * Walk tracks are available through the walkTracks field, keyed by id.
 */
public class WalkDirections {

    /**
     * Stays null until assigned; no map is created here.
     */
    public Map<Integer, List<LatLng>> walkTracks;

}
