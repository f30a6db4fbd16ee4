// Stand-in for Google Maps' BitmapDescriptor: a marker icon, which the stand-in map draws nowhere.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
