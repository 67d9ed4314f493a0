// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {}

	public static CameraUpdate newLatLngZoom(LatLng centro, float zoom) {
		return new CameraUpdate(new CameraPosition(centro, zoom));
	}

	public static CameraUpdate newCameraPosition(CameraPosition posicion) {
		return new CameraUpdate(posicion);
	}
}
