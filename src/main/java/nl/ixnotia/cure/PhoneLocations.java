package nl.ixnotia.cure;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map with the address (drawer "locations"). Without the location permission it goes home
 * with "gpsrequest": PhoneTabUwAfval asks for it and, once granted, opens this screen again.
 */
public class PhoneLocations extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.phonetab_locations, "locations", false))
			return;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			go(new Intent(this, PhoneTabUwAfval.class).putExtra("gpsrequest", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return;
		}
		if (gc.playServices && gc.openGLOk)
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview))
					.getMapAsync(map -> MapViewActivity.showAddress(map, jo.getData().getInfo()));
	}
}
