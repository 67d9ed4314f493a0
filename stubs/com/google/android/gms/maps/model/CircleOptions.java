// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng centro;
	double radio;

	public CircleOptions center(LatLng centro) {
		this.centro = centro;
		return this;
	}

	public CircleOptions radius(double radio) {
		this.radio = radio;
		return this;
	}

	public CircleOptions strokeWidth(float ancho) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}
}
