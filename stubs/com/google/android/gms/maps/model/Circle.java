// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
package com.google.android.gms.maps.model;

public final class Circle {
	private final LatLng centro;
	private final double radio;

	public Circle(CircleOptions opciones) {
		this.centro = opciones.centro;
		this.radio = opciones.radio;
	}

	public LatLng getCenter() {
		return centro;
	}

	public double getRadius() {
		return radio;
	}
}
