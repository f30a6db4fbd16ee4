// Stand-in for Google Maps' UiSettings: the stand-in map has no controls or gestures, so these do nothing.
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
