/*
 * Keeps the device's most recent location fix and copies its coordinates into the shared
 * Datos.posicionActual. The constructor registers one inner listener for GPS and network updates.
 * Each non-null fix that listener receives goes to onLocationChanged, which stores it in _location
 * for getLocation, getLatitude and getLongitude. stopUsingGPS, startUsingGPS and refresh remove
 * and re-add that same listener.
 */
package ttc.mobile.Datos;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import ttc.mobile.Clases.Coordenada;

public final class GPSTracker implements LocationListener {

    // Bandera de estado del GPS
    public boolean isGPSEnabled = false;

    // Bandera de estado de la red
    boolean isNetworkEnabled = false;

    // Bandera de si podemos hallar ubicación
    boolean canGetLocation = false;

    Location _location; // Ubicación
    /**
     * latitud and longitud keep the last values read through getLatitude and getLongitude, so
     * those methods return the previous reading, or 0.0 before any fix, while _location is null.
     */
    double latitud; // Latitud
    double longitud; // Longitud

    private final Context mContext;
    private String provider;

    public boolean tieneGPS;
    private int status;

    // Distancia mínima entre actualizaciones de posición (metros)
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    // Intervalo de tiempo de actualización de posición (Milisegundos)
    private static final long MIN_TIME_BW_UPDATES = 5000; // 5 segundos

    /**
     * The single listener used in every request, which lets removeUpdates in stopUsingGPS cancel
     * GPS and network updates at once.
     */
    LocationListener locationListener;

    // Objeto para obtener los proveedores de Localización del sistema
    protected LocationManager locationManager;

    /**
     * Location permission must be granted or requestLocationUpdates throws SecurityException; no
     * Looper is passed, so the calling thread needs one and callbacks arrive on it.
     */
    public GPSTracker(Context context) {
        mContext = context;

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            provider = LocationManager.GPS_PROVIDER;
        else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            provider = LocationManager.NETWORK_PROVIDER;
        else
            provider = LocationManager.PASSIVE_PROVIDER;

        provider = LocationManager.GPS_PROVIDER;

        // This listener hands each fix to this class's own onLocationChanged, which stores it
        // and writes Datos.posicionActual.
        locationListener = new LocationListener() { // Listener para recibir eventos de actualización
            public void onLocationChanged(Location location) {
                Log.i("onLocationChanged", "");
                // Null fixes are dropped here, so this path never resets _location to null.
                if (location != null) {
                    GPSTracker.this.onLocationChanged(location);
                    Log.d("Posicion", location.toString());
                }
            }

            public void onProviderDisabled(String provider) {
                Log.i("onProviderDisabled", provider);
            }

            public void onProviderEnabled(String provider) {
                Log.i("onProviderEnabled", provider);
            }

            // Only logs: the status is not copied to the outer status field that buscandoSatelites
            // reads.
            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
                Log.i("onStatusChanged", provider);
            }
        };

        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                5000,
                1F,

                locationListener);

        // Network fixes go to the same listener, so whichever provider reports last sets
        // _location.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                5000,
                1F,

                locationListener);
    }

    /**
     * True only while the last recorded status is TEMPORARILY_UNAVAILABLE; with no status recorded
     * yet, the default 0 equals OUT_OF_SERVICE and gives false.
     */
    public boolean buscandoSatelites() {
        return this.status == LocationProvider.TEMPORARILY_UNAVAILABLE;
    }

    /**
     * Removal comes first, which also drops the network request made by the constructor; only GPS
     * is registered again, so after refresh fixes come from GPS alone.
     */
    public void refresh() {
        stopUsingGPS();
        startUsingGPS();
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            provider = LocationManager.GPS_PROVIDER;
        else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            provider = LocationManager.NETWORK_PROVIDER;
        else
            provider = LocationManager.PASSIVE_PROVIDER;
        // getLastKnownLocation may return null when the provider has no cached fix; in that case
        // the earlier _location is kept.
        Location ultima = locationManager.getLastKnownLocation(provider);
        if (ultima != null) _location = ultima;
        // The same listener registered again for GPS replaces the 5000 ms and 1 m request made by
        // startUsingGPS, leaving updates every 2000 ms with no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                2000,
                0F, locationListener);
    }

    public Location getLocation() {
        return _location;
    }

    public void startUsingGPS() {
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                provider = LocationManager.GPS_PROVIDER;
            else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                provider = LocationManager.NETWORK_PROVIDER;
            else
                provider = LocationManager.PASSIVE_PROVIDER;
            provider = LocationManager.GPS_PROVIDER;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
        }
    }

    /**
     * Queries the LocationManager on each call, unlike the public field of the same name, which
     * this class never writes after its initial false.
     */
    public boolean isGPSEnabled() {
        // getting GPS status
        if (locationManager != null) return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        else
        return false;
    }

    public boolean isNetworkEnabled() {
        if (locationManager != null) return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        else
            return false;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Example: after a fix at latitude 43.35 this returns 43.35 and keeps it in latitud; with no
     * fix yet it returns 0.0.
     */
    public double getLatitude() {
        if (_location != null) {
            latitud = _location.getLatitude();
        }

        // return latitude
        return latitud;
    }

    public double getLongitude() {
        if (_location != null) {
            longitud = _location.getLongitude();
        }

        // return longitude
        return longitud;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // _location is assigned before the null check, so a direct call with null clears it but
        // leaves Datos.posicionActual at its old coordinates.
        _location = location;
        if (location != null) {
            // The shared Coordenada is created once; later fixes overwrite its Latitud and
            // Longitud in place, so anyone holding that object sees the new values.
            if (Datos.posicionActual == null) Datos.posicionActual = new Coordenada();
            Datos.posicionActual.Latitud = _location.getLatitude();
            Datos.posicionActual.Longitud = _location.getLongitude();
        }
    }

    @Override
    public void onStatusChanged(String s, int status, Bundle bundle) {
        this.status = status;
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

}
