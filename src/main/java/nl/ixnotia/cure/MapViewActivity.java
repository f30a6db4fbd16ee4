package nl.ixnotia.cure;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The full-screen map of the tablet, opened from the small maps with the name of the screen to
 * return to in the "activity" extra.
 */
public class MapViewActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final GlobalClass gc = (GlobalClass) getApplication();
		// After the process was killed the data is gone: start again at the launcher.
		if (gc.jo == null) {
			startActivity(new Intent(this, DeviceSelector.class));
			finish();
			return;
		}
		setContentView(R.layout.map_view);
		AfvalParser.setStatusBarColor(this, gc);
		if (gc.playServices && gc.openGLOk)
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview))
					.getMapAsync(map -> showAddress(map, gc.jo.getData().getInfo()));
	}

	/**
	 * Puts the camera and the house marker on the address, as the small maps of the tablet
	 * screens do. An empty latitude or longitude counts as 0.
	 */
	static void showAddress(GoogleMap map, Info info) {
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		LatLng house = new LatLng(Double.valueOf(info.getLatitude().isEmpty() ? "0" : info.getLatitude()),
				Double.valueOf(info.getLongitude().isEmpty() ? "0" : info.getLongitude()));
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(house, 12));
		map.addMarker(new MarkerOptions().position(house)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.house_icon100))
				.title("Postcode: " + info.getPostcode().toUpperCase())
				.snippet(info.getPlaats() + " - " + info.getStraat()));
	}

	/** Back reopens the screen the map was opened from, or TabMain when it is not known. */
	@Override
	public void onBackPressed() {
		Class<?> back = TabMain.class;
		try {
			back = Class.forName(getPackageName() + "." + getIntent().getStringExtra("activity"));
		} catch (Exception e) {
		}
		startActivity(new Intent(this, back));
		finish();
	}
}
