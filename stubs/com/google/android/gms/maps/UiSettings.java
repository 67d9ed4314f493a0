// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
// The map controls are not drawn, so the settings are only accepted.
package com.google.android.gms.maps;

public final class UiSettings {
	public void setCompassEnabled(boolean activo) {}

	public void setZoomControlsEnabled(boolean activo) {}
}
