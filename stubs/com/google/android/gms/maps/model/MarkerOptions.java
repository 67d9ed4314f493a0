// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng posicion;
	String titulo;
	String snippet;

	public MarkerOptions position(LatLng posicion) {
		this.posicion = posicion;
		return this;
	}

	public MarkerOptions title(String titulo) {
		this.titulo = titulo;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icono) {
		return this;
	}

	public MarkerOptions flat(boolean plano) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
