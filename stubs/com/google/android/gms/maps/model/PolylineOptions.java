// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	final List<LatLng> puntos = new ArrayList<>();

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float ancho) {
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> puntos) {
		for (LatLng p : puntos) this.puntos.add(p);
		return this;
	}
}
