/*
 * Builds the inner content of a Google Maps marker info window from the change_info_window layout,
 * showing the marker's title and its snippet when one exists. Because getInfoWindow returns null,
 * the map keeps its default frame and calls getInfoContents for the view inside it.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.talridor.resistockholm.resistockholm.R;

public class ChangeInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater;

    public ChangeInfoWindowAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View v = inflater.inflate(R.layout.change_info_window, null);

        TextView titleLabel = (TextView) v.findViewById(R.id.title_label);
        TextView snippetLabel = (TextView) v.findViewById(R.id.snippet_label);

        titleLabel.setText(marker.getTitle());


        // Hide the snippet if it is empty
        String snippet = marker.getSnippet();
        // A null or empty snippet hides the label with GONE so it leaves no blank space under the
        // title; a new view is inflated on each call, so this never carries over from another
        // marker.
        if (snippet == null || snippet.isEmpty()) {
            snippetLabel.setVisibility(View.GONE);
        } else {
            snippetLabel.setText(marker.getSnippet());
        }

        return v;
    }
}
