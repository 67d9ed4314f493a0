// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private List<LatLng> puntos;

	public Polyline(PolylineOptions opciones) {
		puntos = new ArrayList<>(opciones.puntos);
	}

	public List<LatLng> getPoints() {
		return puntos;
	}

	public void setPoints(List<LatLng> puntos) {
		this.puntos = new ArrayList<>(puntos);
	}

	public void setGeodesic(boolean geodesica) {}

	public void setZIndex(float z) {}
}
