/*
 * Fills in the missing network data for one trip leg: its intermediate stops and track, and for
 * the first leg the live vehicle positions of its line. fetchMissingData stores the leg in a field
 * that all three network listeners read. A later call therefore changes which leg any pending
 * response updates and reports. Vehicle positions are held until the leg's last stop on route is
 * known, fetched with retries if needed. They are then filtered to vehicles whose last stop name
 * resembles it.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop;
import com.talridor.resistockholm.resistockholm.backend.model.responses.GetTripsExtendedResponse;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.network.GetTripsExtended;
import com.talridor.resistockholm.resistockholm.backend.network.GetVehiclePositions;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.backend.util.BackoffCalculator;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;
import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LegDataFetcher {
    public interface LegDataFetchedListener {
        void legDetailsFetched(int reqId, Leg leg);
        void failedToFetchLegDetails(int reqId, Leg leg);
        void legVehiclePositionsFetched(int reqId, Leg leg, List<VehiclePosition> vehiclePositions);
        void failedToFetchVehiclePositions(int reqId, Leg leg);
    }

    private LegDataFetchedListener listener;
    private Leg leg;
    /**
     * Every network listener returns this handler, so callbacks and the delayed retries all run on
     * the main looper.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * One instance per fetcher; registerFailure on each failed last-stop request decides whether a
     * retry is scheduled and with what delay.
     */
    private BackoffCalculator backoffCalculator = new BackoffCalculator(2500, 40000, 0.5);
    /**
     * Latest vehicle positions response; it stays null until one succeeds, which
     * getVehiclePositionsForLeg treats as no vehicles.
     */
    private List<VehiclePosition> vehiclePositions;

    public LegDataFetcher(LegDataFetchedListener listener) {
        this.listener = listener;
    }

    public void fetchMissingData(int reqId, Leg leg, boolean isFirstLeg, Context c) {
        this.leg = leg;
        // Only the first leg asks for vehicle positions; other legs only ever get detail
        // callbacks.
        if (isFirstLeg) {
            GetVehiclePositions.request(reqId, c, leg.getLineNumber(), vehiclePositionsListener);
        }

        // A leg missing either its intermediate stops or its track is fetched again; a leg with
        // both is reported synchronously from within this call.
        if (leg.getIntermediateStops().size() == 0 || leg.getTrack().size() == 0) {
            GetTripsExtended.getLegDetails(reqId, leg, false, false, false, tripsExtendedListener);
        } else {
            listener.legDetailsFetched(reqId, leg);
        }
    }

    private NetworkListener<List<VehiclePosition>> vehiclePositionsListener = new NetworkListener<List<VehiclePosition>>() {
        @Override
        public void onSuccess(int reqId, List<VehiclePosition> responseData) {
            vehiclePositions = responseData;
            // Positions are filtered by last stop name, so that stop must be fetched first when
            // the leg lacks it.
            if (leg.getLastStopOnRoute() == null) {
                GetTripsExtended.getLastStopOnRouteForLeg(reqId, leg, lastStopResponseListener);
            } else {
                listener.legVehiclePositionsFetched(reqId, leg, getVehiclePositionsForLeg());
            }
        }

        @Override
        public void onFailure(int reqId, Exception e) {
            listener.failedToFetchVehiclePositions(reqId, leg);
        }

        @Override
        public void onTimeout(int reqId) {

        }

        @Override
        public Handler callbackHandler() {
            return mainThreadHandler;
        }
    };

    private NetworkListener<GetTripsExtendedResponse> tripsExtendedListener = new NetworkListener<GetTripsExtendedResponse>() {
        @Override
        public void onSuccess(int reqId, GetTripsExtendedResponse responseData) {
            // Stops and geometry both come from one response and are attached before the listener
            // is told.
            leg.attachIntermediateStops(responseData.getJourneyDetails());
            leg.attachTrack(Position.fromPoints(responseData.getGeometry()));
            listener.legDetailsFetched(reqId, leg);
        }

        @Override
        public void onFailure(int reqId, Exception e) {
            listener.failedToFetchLegDetails(reqId, leg);
        }

        @Override
        public void onTimeout(int reqId) {

        }

        @Override
        public Handler callbackHandler() {
            return mainThreadHandler;
        }
    };

    private NetworkListener<Stop> lastStopResponseListener = new NetworkListener<Stop>() {
        @Override
        public void onSuccess(int reqId, Stop responseData) {
            leg.setLastStopOnRoute(responseData);
            listener.legVehiclePositionsFetched(reqId, leg, getVehiclePositionsForLeg());
        }

        @Override
        public void onFailure(final int reqId, Exception e) {
            // Each failure is registered; while the calculator reports backing off, the same
            // request is retried after its next delay with the same reqId. Otherwise the failure
            // is reported as a vehicle positions failure, because the positions cannot be
            // filtered.
            backoffCalculator.registerFailure();
            if (backoffCalculator.isBackingOff()) {
                mainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetTripsExtended.getLastStopOnRouteForLeg(reqId, leg, lastStopResponseListener);
                    }
                }, backoffCalculator.getNextDelay());
            } else {
                listener.failedToFetchVehiclePositions(reqId, leg);
            }
        }

        @Override
        public void onTimeout(int reqId) {

        }

        @Override
        public Handler callbackHandler() {
            return mainThreadHandler;
        }
    };

    private List<VehiclePosition> getVehiclePositionsForLeg() {
        List<VehiclePosition> legVehiclePositions = new ArrayList<>();
        // With no stored positions response, an empty list is returned rather than null.
        if (vehiclePositions == null) {
            return legVehiclePositions;
        }

        for (VehiclePosition vehiclePosition : vehiclePositions) {
            // Keeps a vehicle only when the name likeness is strictly above 0.7, so a score of 0.8
            // is kept and exactly 0.7 is dropped.
            if (StringUtil.likeness(vehiclePosition.getLastStopName(), leg.getLastStopOnRoute().name, true) > 0.7) {
                legVehiclePositions.add(vehiclePosition);
            }
        }
        return legVehiclePositions;
    }
}
