// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
// The icon is not drawn; the descriptor only says where it came from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final String origen;

	BitmapDescriptor(String origen) {
		this.origen = origen;
	}
}
