// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
// A marker belongs to the GoogleMap that made it; remove() and showInfoWindow() go back to it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap mapa;
	private final LatLng posicion;
	private final String titulo;
	private final String snippet;

	public Marker(GoogleMap mapa, MarkerOptions opciones) {
		this.mapa = mapa;
		this.posicion = opciones.posicion;
		this.titulo = opciones.titulo;
		this.snippet = opciones.snippet;
	}

	public String getTitle() {
		return titulo;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return posicion;
	}

	public void remove() {
		mapa.quitar(this);
	}

	public void showInfoWindow() {
		mapa.mostrarVentanaInfo(this);
	}

	public boolean isInfoWindowShown() {
		return mapa.getMarcadorVentanaInfo() == this;
	}
}
