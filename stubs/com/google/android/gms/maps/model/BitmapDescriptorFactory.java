// Stand-in for Google Maps' Android API, written for this project: the real map renderer cannot run here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {}

	public static BitmapDescriptor fromResource(int idRecurso) {
		return new BitmapDescriptor("recurso " + idRecurso);
	}

	public static BitmapDescriptor fromBitmap(Bitmap imagen) {
		return new BitmapDescriptor("bitmap");
	}
}
