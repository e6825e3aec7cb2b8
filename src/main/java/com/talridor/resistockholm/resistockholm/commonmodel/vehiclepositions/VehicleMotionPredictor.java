/*
 * Chooses a prediction method from a vehicle's motion entries (newest at index 0), dividing times
 * by 1000 with long division so fractions are dropped, then applies the given bias to the
 * prediction it returns.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import android.util.Log;

public class VehicleMotionPredictor {

    public static VehicleMotionPrediction predictMotion(VehicleMotionEntry[] motionData, long currentUITime, double bias) {
        // Speed-based prediction needs only the two newest entries and takes priority whenever
        // both carry a speed, even if a third entry exists.
        if (motionData != null && motionData[1] != null && motionData[1].hasSpeed() && motionData[0] != null && motionData[0].hasSpeed()) {
            Log.d("VehicleMotionPredictor", "Motion data contains speed, predicting based on speed");
            VehicleMotionPrediction prediction = VehicleMotionPrediction.getPredictionWithSpeed(motionData[1].getTime() / 1000, motionData[0].getTime() / 1000, motionData[1].getSpeed(), motionData[0].getSpeed(), currentUITime / 1000);
            prediction.setBias(bias);
            return prediction;
        }
        // Without speeds, three entries let the distance-based prediction estimate acceleration
        // from two intervals.
        if (motionData != null && motionData[2] != null && motionData[1] != null && motionData[0] != null) {
            Log.d("VehicleMotionPredictor", "Motion data lacks speed, predicting based on two previous positions");
            VehicleMotionPrediction prediction = VehicleMotionPrediction.getPrediction(motionData[2].getTime() / 1000, motionData[1].getTime() / 1000, motionData[1].getDeltaDistance(), motionData[0].getTime() / 1000, motionData[0].getDeltaDistance(), currentUITime / 1000);
            prediction.setBias(bias);
            return prediction;
        } else if (motionData != null && motionData[1] != null && motionData[0] != null) {
            Log.d("VehicleMotionPredictor", "Motion data lacks speed, predicting based on one previous position");
            VehicleMotionPrediction prediction = VehicleMotionPrediction.getPrediction(motionData[1].getTime() / 1000, motionData[0].getTime() / 1000, motionData[0].getDeltaDistance(), currentUITime / 1000);
            prediction.setBias(bias);
            return prediction;
        } else {
            // Reached when motionData is null or its two newest slots are not both filled.
            return null;
        }
    }

}
