// Stand-in for Google Maps' GoogleMap: draws nothing; it keeps the camera, markers and click
// listener the app gives it, so a run can read them back and simulate a tap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private OnMapClickListener clickListener;
    private LatLng cameraTarget;

    GoogleMap() {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Draws nothing, so the map type changes nothing. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** The camera's target, null until animateCamera is called. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** Simulates a tap on the map: calls the click listener, if one is set. */
    public void click(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }
}
