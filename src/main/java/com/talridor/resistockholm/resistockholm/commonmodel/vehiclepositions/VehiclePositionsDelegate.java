/*
 * Buffers incoming vehicle positions in a PositionPipe and turns each one, on the main thread,
 * into a local broadcast message. The first call to offer creates a main-looper Handler and starts
 * two self-rescheduling loops: one calls debounceTick every 500 ms, and the other polls one
 * position every 50 ms. Each polled position is snapped to its route direction when one is known,
 * recorded in VehicleMovementManager and passed to VehicleMotionPredictor. The prediction, or a
 * fallback built from the projected or raw position, is then broadcast. setContext must be called
 * before the first position is polled, because sendPosition reads the context.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.talridor.resistockholm.resistockholm.commonmodel.RouteDirection;
import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;
import com.talridor.resistockholm.resistockholm.global.RouteDirectionManager;
import com.talridor.resistockholm.resistockholm.global.VehicleMovementManager;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.Calendar;

public class VehiclePositionsDelegate {
    /**
     * Passed unchanged to VehicleMotionPredictor.predictMotion as its bias argument.
     */
    private static final double PREDICTION_BIAS=-0.25;

    /**
     * Read only by sendPosition, and null until setContext is called.
     */
    private Context context;
    /**
     * Created lazily by the first offer; its null check there is what starts the two loops exactly
     * once.
     */
    private Handler handler;
    /**
     * Filled by offer and drained by bufferRunnable, which takes at most one position per 50 ms
     * pass.
     */
    private PositionPipe positionPipe=new PositionPipe(500);
    // triggers debounce tick every 500ms
    private Runnable debounce=new Runnable() {
        @Override
        public void run() {
            // Uses the monotonic elapsed-realtime clock, so wall-clock changes do not affect the
            // tick.
            positionPipe.debounceTick(SystemClock.elapsedRealtime());
            // Reschedules itself, so once started the tick never stops.
            handler.postDelayed(this,500);
        }
    };
    // every 50ms take a position from the position pipe, project the position to route map
    // and calculate predictions
    private Runnable bufferRunnable=new Runnable() {
        @Override
        public void run() {
            // A null result means nothing is ready yet, and the pass only reschedules.
            VehiclePosition vehiclePosition=positionPipe.poll();
            if(vehiclePosition!=null){
                // Wall-clock now is the reference time for the prediction, unlike the
                // elapsed-realtime clock used for the debounce tick.
                long now= Calendar.getInstance().getTimeInMillis();
                LatLng original=vehiclePosition.getLatLng();
                // Null when no direction is known for this route and last stop, which skips
                // projection and sends the raw position.
                RouteDirection direction= RouteDirectionManager.INSTANCE.fetch(vehiclePosition.getRouteNumber(),vehiclePosition.getLastStopName());
                Log.d("PositionsDelegate",vehiclePosition.getVehicleId()+" "+vehiclePosition.getRouteNumber()+" "
                        +vehiclePosition.getLastStopName()+" RouteDirection null: "+(direction==null));
                VehiclePositionMessage positionMessage=null;

                if(direction!=null){
                // position projected to route map
                    Object[] poi=direction.findNearestPointAndIndex(original,15f);
                // if the original position could be put on the route map...
                    int poiIndex=(int) poi[1];
                    // poi[0] is the projected LatLng and poi[1] its index on the route; -1 leaves
                    // positionMessage null so the raw position is sent below.
                    if(poiIndex!=-1){
                        Log.d("PositionsDelegate","Position projected on map, vid "+vehiclePosition.getVehicleId());
                        Log.d("PositionsDelegate","Position has speed: "+vehiclePosition.hasSpeed()+", vid "+vehiclePosition.getVehicleId());
                        LatLng poiPos=(LatLng) poi[0];
                        // When history exists, stored[0] is the reference entry that the new
                        // entry's route distance is measured from.
                        VehicleMotionEntry[] stored= VehicleMovementManager.INSTANCE.read(vehiclePosition.getVehicleId());
                        VehicleMotionEntry nearestStored;
                        if(stored!=null && (nearestStored=stored[0])!=null){
                            // Distance along the route from the stored point to the new projected
                            // point, using the same tolerance of 15 as the projection.
                            double distance=direction.getRouteDistanceBetween(nearestStored.getLatLng(),poiPos,15);
                            VehicleMotionEntry vehicleEntry;
                            // Speed is stored only when the received position reports one;
                            // otherwise the three-argument constructor is used.
                            if(vehiclePosition.hasSpeed()){
                                vehicleEntry=new VehicleMotionEntry(poiPos, vehiclePosition.getTimestamp(), distance,vehiclePosition.getSpeed());
                            }else{
                                vehicleEntry=new VehicleMotionEntry(poiPos, vehiclePosition.getTimestamp(), distance);
                            }
                            Log.d("PositionsDelegate","Adding motion entry, vid "+vehiclePosition.getVehicleId()+" has speed "+vehicleEntry.hasSpeed());
                            VehicleMovementManager.INSTANCE.offer(vehiclePosition.getVehicleId(), vehicleEntry);
                        }else{
                            // With no usable history, the entry starts the vehicle's motion record
                            // with a distance of 0.
                            VehicleMotionEntry vehicleEntry;
                            if(vehiclePosition.hasSpeed()){
                                vehicleEntry=new VehicleMotionEntry(poiPos, vehiclePosition.getTimestamp(), 0,vehiclePosition.getSpeed());
                            }else{
                                vehicleEntry=new VehicleMotionEntry(poiPos, vehiclePosition.getTimestamp(), 0);
                            }
                            Log.d("PositionsDelegate","Adding simple motion entry, vid "+vehiclePosition.getVehicleId()+" has speed "+vehicleEntry.hasSpeed());
                            VehicleMovementManager.INSTANCE.offer(vehiclePosition.getVehicleId(), vehicleEntry);
                        }
                        // make predictions for motion
                        VehicleMotionPrediction prediction=VehicleMotionPredictor.predictMotion(VehicleMovementManager.INSTANCE.read(vehiclePosition.getVehicleId()),now,PREDICTION_BIAS);

                        // History is read again after the offer, so the prediction includes this
                        // entry; a null prediction falls through to the projected-only message.
                        if(prediction!=null){
                            // prediction has now distance from position projected to route map, calculate and set prediction position
                            LatLng predictionLatLng=direction.getLatLngAfterDistance(poiPos,(int) poi[1], prediction.getPredictedDistance());

                            // The current position is the projected point, and the predicted point
                            // is reached by walking the predicted distance along the route from
                            // poiPos, starting at index poi[1].
                            positionMessage=new VehiclePositionMessage(vehiclePosition.getRouteNumber(),
                                    vehiclePosition.getLastStopName(),
                                    vehiclePosition.getVehicleId(),
                                    poiPos,
                                    vehiclePosition.getTimestamp(),
                                    predictionLatLng,
                                    prediction
                            );
                        }
                        // if prediction could not be made, report vehicle on map
                        if(positionMessage==null){
                            Log.d("PositionsDelegate","Could project but not predict "+vehiclePosition.getVehicleId());
                            // Both the current and predicted positions are the projected point,
                            // with no prediction attached.
                            positionMessage=new VehiclePositionMessage(vehiclePosition.getRouteNumber(),
                                    vehiclePosition.getLastStopName(),
                                    vehiclePosition.getVehicleId(),
                                    poiPos,
                                    vehiclePosition.getTimestamp(),
                                    poiPos,
                                    VehicleMotionPrediction.NONE
                            );
                        }
                    }else{
                        // if the vehicle could not be projected on route map, fall back to the received position
                        Log.d("PositionsDelegate","Could not project the position on the route map, vid "+vehiclePosition.getVehicleId());
                    }
                }

                // report the received position when route direction is not available or projection failed
                if(positionMessage==null){
                    Log.d("PositionsDelegate","Defaulting to received position "+vehiclePosition.getVehicleId());
                   // Reached when the direction is unknown or projection failed; both positions
                   // are the unmodified received coordinates.
                   positionMessage=new VehiclePositionMessage(vehiclePosition.getRouteNumber(),
                            vehiclePosition.getLastStopName(),
                            vehiclePosition.getVehicleId(),
                            original,
                            vehiclePosition.getTimestamp(),
                            original,
                            VehicleMotionPrediction.NONE
                    );
                }
                // Exactly one message is broadcast for each polled position.
                sendPosition(positionMessage);
            }
            // Rescheduled even when nothing was polled, giving about 20 passes per second for as
            // long as the process runs.
            handler.postDelayed(this,50);
        }
    };

    public VehiclePositionsDelegate() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void offer(VehiclePosition vehiclePosition,long time){
        Log.d("PositionsDelegate","offer() "+vehiclePosition.getVehicleId()+" "+ DateUtil.getDateTimeStringExact(vehiclePosition.getTimestamp())
                + " "+vehiclePosition.getLatLng().latitude+", "+vehiclePosition.getLatLng().longitude+" hasSpeed "+vehiclePosition.hasSpeed());
        // Without this check, each offer would start another pair of loops and multiply the tick
        // and poll rates.
        if(handler==null){
            handler=new Handler(Looper.getMainLooper());
            handler.post(bufferRunnable);
            handler.post(debounce);
        }
        // The caller's time is passed through to the pipe, so its clock and units are set by the
        // caller.
        positionPipe.offer(vehiclePosition,time);
    }

    private void sendPosition(VehiclePositionMessage vehiclePositionMessage){
        Log.d("PositionsDelegate","Sending vehicle position message "+vehiclePositionMessage.getVehicleId());
        Intent intent=new Intent();
        // Receivers must register for this action and read the message from the
        // "key_vehicle_position" extra.
        intent.setAction("action_vehicle_position");
        intent.putExtra("key_vehicle_position", vehiclePositionMessage);
        // Delivery stays inside this app's process; the application context is used so no
        // shorter-lived context is held by the manager.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
