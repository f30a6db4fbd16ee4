/*
 * Collects map MarkerOptions that share one BitmapDescriptor given at construction. Markers are
 * appended in order and read back by index, and size gives the bound for valid indexes.
 */
package nl.ixnotia.cure;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MarkersGroup {
	private ArrayList<MarkerOptions> markersList = new ArrayList<MarkerOptions>();
	private BitmapDescriptor icon;

	public MarkersGroup(BitmapDescriptor defaultMarker) {
		this.icon = defaultMarker;
	}

	public void addMarker(MarkerOptions m) {
		markersList.add(m);
	}

	/**
	 * An index outside 0 to size()-1 throws IndexOutOfBoundsException.
	 */
	protected MarkerOptions getMarker(int i) {
		return markersList.get(i);
	}

	public int size() {
		return markersList.size();
	}

	public BitmapDescriptor getIcon() {
		return this.icon;
	}

}
