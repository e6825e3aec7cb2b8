/*
 * Interpolates between two map coordinates for a fraction that normally runs from 0 to 1.
 * LatLngTypeEvaluator wraps one of the three implementations so that an Android animator can move
 * a LatLng. Linear blends latitude and longitude directly. LinearFixed also wraps the longitude
 * difference across ±180. Spherical follows the great circle between the points.
 */
package com.talridor.resistockholm.resistockholm.commonui.view;

import com.google.android.gms.maps.model.LatLng;

//Abstraction of what type of interpolation can be
public interface LatLngInterpolator{
    public LatLng interpolate(float fraction, LatLng a, LatLng b);

    //Does not handle crossing the antimeridian
    public class Linear implements LatLngInterpolator{
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Fraction 0 yields a and 1 yields b; values outside 0..1 extrapolate. Example:
            // longitudes 170 and -170 at fraction 0.5 give 0, which goes the long way round the
            // globe.
            return new LatLng(
                    a.latitude + (b.latitude - a.latitude)*fraction,
                    a.longitude + (b.longitude - a.longitude)*fraction
            );
        }
    }

    public class LinearFixed implements LatLngInterpolator{
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = b.longitude - a.longitude;
            // Take the shorter way when the longitude difference crosses the antimeridian
            if (Math.abs(lng) > 180) {
                // Example: a.longitude 170 and b.longitude -170 give a difference of -340, which
                // becomes 20. At fraction 0.5, lng = 10 + 170 = 180. At 0.75 it is 185, which the
                // LatLng constructor normalizes into the range -180 to 180.
                lng -= Math.signum(lng) * 360;
            }
            lng= lng*fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }


    public class Spherical implements LatLngInterpolator {


        /**
         * Spherical interpolation of lat/lng
         */
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Math trig functions work in radians, so both points are converted first and the
            // result is converted back to degrees at the end.
            double fromLat = Math.toRadians(a.latitude);
            double fromLng = Math.toRadians(a.longitude);
            double toLat = Math.toRadians(b.latitude);
            double toLng = Math.toRadians(b.longitude);
            double cosFromLat = Math.cos(fromLat);
            double cosToLat = Math.cos(toLat);

            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);
            // When the points coincide (angle near 0) or are antipodal (angle near π), sinAngle is
            // near zero and the divisions below would blow up, so the start point is returned.
            if (sinAngle < 0.000001) {
                return a;
            }
            // These are slerp weights. At fraction 0 they are 1 and 0, giving a; at fraction 1
            // they are 0 and 1, giving b.
            double interpolate1 = Math.sin((1 - fraction) * angle) / sinAngle;
            double interpolate2 = Math.sin(fraction * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double x = cosFromLat * Math.cos(fromLng) * interpolate1 + cosToLat * Math.cos(toLng) * interpolate2;
            // Each point becomes a unit vector (x, y, z) on the sphere, and the weighted sum stays
            // on the great circle through them.
            double y = cosFromLat * Math.sin(fromLng) * interpolate1 + cosToLat * Math.sin(toLng) * interpolate2;
            double z = Math.sin(fromLat) * interpolate1 + Math.sin(toLat) * interpolate2;

            // Converts interpolated vector back to polar.
            double latDest = Math.atan2(z, Math.sqrt(x * x + y * y));
            // latitude comes from z against the horizontal length, and longitude from atan2(y, x)
            // in the range -π to π, so the result never needs wrapping.
            double lngDest = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(latDest), Math.toDegrees(lngDest));
        }

        /**
         * Returns the central angle in radians between the two points, from 0 to π.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            // Haversine's formula
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                    Math.cos(fromLat) * Math.cos(toLat) * Math.pow(Math.sin(dLng / 2), 2)));
        }
    }
}
