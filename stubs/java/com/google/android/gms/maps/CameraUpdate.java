// Stand-in for Google Maps' CameraUpdate: holds a camera target for GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
    }
}
