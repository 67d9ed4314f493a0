// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
// Its view lists each marker as a row "title — snippet" (a tap on a row is a tap on its info
// window), the open info window under its marker, then one line per circle and polyline.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private final Handler principal = new Handler(Looper.getMainLooper());
	private final GoogleMap mapa = new GoogleMap(this::pintar);
	private final List<OnMapReadyCallback> pendientes = new ArrayList<>();
	private LinearLayout lista;

	public SupportMapFragment() {}

	/** Like the real map, onMapReady runs later on the main thread, once the view exists. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (getView() == null) pendientes.add(callback);
		else principal.post(() -> callback.onMapReady(mapa));
	}

	public GoogleMap getMapa() {
		return mapa;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contenedor, Bundle estado) {
		ScrollView scroll = new ScrollView(inflater.getContext());
		lista = new LinearLayout(inflater.getContext());
		lista.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(lista);
		pintar();
		return scroll;
	}

	@Override
	public void onViewCreated(View vista, Bundle estado) {
		super.onViewCreated(vista, estado);
		for (OnMapReadyCallback callback : pendientes) getMapAsync(callback);
		pendientes.clear();
	}

	@Override
	public void onDestroyView() {
		lista = null;
		super.onDestroyView();
	}

	private void pintar() {
		if (lista == null) return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			principal.post(this::pintar);
			return;
		}
		lista.removeAllViews();
		for (Marker m : mapa.getMarcadores()) {
			String texto = m.getTitle() != null ? m.getTitle() : "";
			if (m.getSnippet() != null) texto += " — " + m.getSnippet();
			TextView fila = fila(texto.isEmpty() ? "● " + coordenadas(m.getPosition()) : texto);
			fila.setOnClickListener(v -> mapa.pulsarVentanaInfo(m));
			if (m == mapa.getMarcadorVentanaInfo() && mapa.getVistaVentanaInfo() != null) {
				View ventana = mapa.getVistaVentanaInfo();
				if (ventana.getParent() instanceof ViewGroup) ((ViewGroup) ventana.getParent()).removeView(ventana);
				lista.addView(ventana);
			}
		}
		for (Circle c : mapa.getCirculos())
			fila("Círculo de " + c.getRadius() + " m en " + coordenadas(c.getCenter()));
		for (Polyline p : mapa.getPolilineas())
			fila("Línea de " + p.getPoints().size() + " puntos");
	}

	private TextView fila(String texto) {
		TextView fila = new TextView(lista.getContext());
		fila.setText(texto);
		fila.setPadding(16, 12, 16, 12);
		lista.addView(fila);
		return fila;
	}

	private static String coordenadas(LatLng p) {
		return p == null ? "" : p.latitude + ", " + p.longitude;
	}
}
