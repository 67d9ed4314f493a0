// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
// The map keeps what the app adds to it and draws nothing: SupportMapFragment lists the markers as
// text rows. Tests read getMarcadores() and fire an info-window click with pulsarVentanaInfo(marker).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> marcadores = new ArrayList<>();
	private final List<Circle> circulos = new ArrayList<>();
	private final List<Polyline> polilineas = new ArrayList<>();
	private final UiSettings ajustes = new UiSettings();
	private final Runnable alCambiar;
	private InfoWindowAdapter adaptador;
	private OnInfoWindowClickListener alPulsarVentana;
	private Marker marcadorVentana;
	private View vistaVentana;
	private CameraPosition camara;

	GoogleMap(Runnable alCambiar) {
		this.alCambiar = alCambiar;
	}

	public Marker addMarker(MarkerOptions opciones) {
		Marker marcador = new Marker(this, opciones);
		marcadores.add(marcador);
		alCambiar.run();
		return marcador;
	}

	public Circle addCircle(CircleOptions opciones) {
		Circle circulo = new Circle(opciones);
		circulos.add(circulo);
		alCambiar.run();
		return circulo;
	}

	public Polyline addPolyline(PolylineOptions opciones) {
		Polyline linea = new Polyline(opciones);
		polilineas.add(linea);
		alCambiar.run();
		return linea;
	}

	public void clear() {
		marcadores.clear();
		circulos.clear();
		polilineas.clear();
		marcadorVentana = null;
		vistaVentana = null;
		alCambiar.run();
	}

	public void moveCamera(CameraUpdate cambio) {
		camara = cambio.posicion;
	}

	public void animateCamera(CameraUpdate cambio) {
		camara = cambio.posicion;
	}

	public CameraPosition getCameraPosition() {
		return camara;
	}

	public void setMapType(int tipo) {}

	public UiSettings getUiSettings() {
		return ajustes;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adaptador) {
		this.adaptador = adaptador;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.alPulsarVentana = listener;
	}

	public List<Marker> getMarcadores() {
		return new ArrayList<>(marcadores);
	}

	public List<Circle> getCirculos() {
		return new ArrayList<>(circulos);
	}

	public List<Polyline> getPolilineas() {
		return new ArrayList<>(polilineas);
	}

	/** Marker.remove(). */
	public void quitar(Marker marcador) {
		marcadores.remove(marcador);
		if (marcador == marcadorVentana) {
			marcadorVentana = null;
			vistaVentana = null;
		}
		alCambiar.run();
	}

	/** Marker.showInfoWindow(): one window at a time, its view made by the info-window adapter. */
	public void mostrarVentanaInfo(Marker marcador) {
		marcadorVentana = marcador;
		vistaVentana = null;
		if (adaptador != null) {
			vistaVentana = adaptador.getInfoWindow(marcador);
			if (vistaVentana == null) vistaVentana = adaptador.getInfoContents(marcador);
		}
		alCambiar.run();
	}

	public Marker getMarcadorVentanaInfo() {
		return marcadorVentana;
	}

	/** The adapter's view for the open info window (null: none, or the default window). */
	public View getVistaVentanaInfo() {
		return vistaVentana;
	}

	/** A tap on the marker and then on its info window. */
	public void pulsarVentanaInfo(Marker marcador) {
		mostrarVentanaInfo(marcador);
		if (alPulsarVentana != null) alPulsarVentana.onInfoWindowClick(marcador);
	}
}
