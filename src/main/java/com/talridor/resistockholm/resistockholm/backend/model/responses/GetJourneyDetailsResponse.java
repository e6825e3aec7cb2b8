/*
 * Gson wrapper whose single JourneyDetail field holds the journey detail object from the response
 * body.
 */
package com.talridor.resistockholm.resistockholm.backend.model.responses;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.journeydetails.JourneyDetail;

public class GetJourneyDetailsResponse {

    @Expose
    public JourneyDetail JourneyDetail;
}
