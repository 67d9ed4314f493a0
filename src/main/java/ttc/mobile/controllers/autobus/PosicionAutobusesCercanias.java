/*
 * Shows the selected line (Datos.RutaCercaniasSeleccionada) on a Google map. Once the map is
 * ready, a worker thread waits briefly for a GPS fix and requests the line's routes. The main
 * thread then asks for an arrival estimate at every node of the first route, draws each route as a
 * polyline with one marker per node, and starts loading vehicle positions. A second worker thread
 * asks for estimations at every stop of Datos.ItinerarioSeleccionado and, once all of them have
 * answered, replaces the vehicle markers. The Runnable fields built in onCreate form this chain
 * and hand off to each other through runOnUiThread, while the shared cancel flag, raised by the
 * loading dialog's Cancel button, stops further hand-offs.
 */
package ttc.mobile.controllers.autobus;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Clases.tus.PosicionTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.Datos.GPSTracker;
import ttc.mobile.R;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;
import ttc.mobile.api.responses.nodes.getEstimationByNode.EstimationByNode;
import ttc.mobile.api.responses.nodes.getEstimationByNode.GetEstimationByNodeResponse;
import ttc.mobile.api.responses.nodes.getEstimationByNode.VehicleByNode;
import ttc.mobile.api.responses.nodes.getEstimationByNodeLine.GetEstimationByNodeLineResponse;
import ttc.mobile.api.responses.routes.GetRoutesResponse;
import ttc.mobile.api.responses.routes.Nodo;
import ttc.mobile.api.responses.routes.Route;
import ttc.mobile.apiBuses.responses.Parada;
import ttc.mobile.controllers.VistaPopup;

/**
 * A FragmentActivity so it can host the SupportMapFragment with id mapa; it implements
 * OnMapReadyCallback because all loading starts from onMapReady, and its item-selection listener
 * methods do nothing.
 */
public class PosicionAutobusesCercanias extends FragmentActivity implements AdapterView.OnItemSelectedListener, OnMapReadyCallback {
    /**
     * Request code passed to requestPermissions in onCreate when neither fine nor coarse location
     * has been granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
    public static final int SELECCIONAR_ESTACION_CERCANA_MAPA = 0;
    Context contexto;
    private ParadaTUS[] paradas, listadoParadas;
    Dialog MensajeCarga;
    Dialog MensajeError = null;
    Thread hiloBuscarEstaciones = null, hiloCargarParadas = null;
    Thread hiloCargarPosiciones = null;
    ImageView btnRefresh;
    Map<MarkerOptions, ParadaTUS> paradasMarkers;

    boolean conexion;
    /**
     * Vehicle markers currently on the map; cargarVehiculos removes every one of them and empties
     * the list before drawing the new set.
     */
    private ArrayList<Marker> listadoMarkersVehiculos;

    Map<MarkerOptions, PosicionTUS> posicionMarkers;

    GoogleMap googleMap;


    private Vector<ParadaTUS> paradasLinea;
    private PosicionTUS[] listadoVehiculos;
    private LineaTUS lineaSeleccionada;
    Map<Integer, ArrayList<ParadaTUS>> paradasMap;

    /**
     * Scratch coordinates reused while drawing nodes; after cargarParadasMapa they hold the last
     * node drawn, which is where the camera is centred.
     */
    private double strLat;
    private double strLon;
    int[] colorList = { Color.parseColor("#27385B"), Color.parseColor("#6D284F"), Color.parseColor("#471900"), Color.parseColor("#FF7A00"), Color.parseColor("#135B00")};

    /**
     * Set by the getRoutes callback; cargarEstimacionParadas reads only the first route,
     * cargarParadasMapa draws all of them, and while it is null no route is drawn.
     */
    private List<Route> routes;

    private Handler handler  = new Handler();
    /**
     * Replaced by a new list at the start of every vehicle load and filled by the estimation
     * callbacks; cargarVehiculos reads it once every stop has answered.
     */
    private List<EstimationByNode> estimations;

    /**
     * Builds the loading dialog and every Runnable of the loading chain but starts none of them;
     * the first worker thread is started in onMapReady, so googleMap is already assigned before
     * anything tries to draw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_posicion_autobuses_cer);
        contexto = this;

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getMapAsync later calls onMapReady, which is where loading actually begins.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa);
        mapFragment.getMapAsync(this);

        // Permission is only requested here; the code continues whatever the answer is, and the
        // GPSTracker below is created either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }

        // Listener para el botón de cancelar mensaje de espera
        VistaPopup.Builder builder = new VistaPopup.Builder(this);
        // Cancel on the loading dialog calls Cancelar, which closes the dialog and raises the
        // cancel flag that is checked before every further step.
        builder.setVista(inflater.inflate(R.layout.mensaje_carga, null, false)).setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Cancelar();
            }
        });

        cancel = false;
        // Creamos el diálogo de espera
        MensajeCarga = builder.create();
        MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // The loading dialog closes only through its button or from code, not by touching outside
        // it.
        MensajeCarga.setCanceledOnTouchOutside(false);
        TextView txtMensaje = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
        txtMensaje.setText("Obteniendo paradas ...");

        // -1 marks an unknown position; it is replaced by the last position stored in Datos, and
        // later by a fresh GPS fix if one arrives.
        Latitud = -1d;
        Longitud = -1d;
        if (Datos.posicionActual != null)
        {
            Latitud = Datos.posicionActual.Latitud;
            Longitud = Datos.posicionActual.Longitud;
        }
        posicionGPS = new GPSTracker(this);
        // Runs on hiloCargarParadas: waits for a GPS fix, then requests the routes of the selected
        // line.
        cargarDatosParadas = new Runnable() {
            public void run() {
                try {
                    hayCoordenadas = false;
                    // Waits at least 0.5 s, then polls once a second for as long as the tracker
                    // reports it is still searching for satellites; cancel ends the wait early.
                    try { Thread.sleep(500); } catch (InterruptedException e) {e.printStackTrace();}
                    while (!cancel && posicionGPS.buscandoSatelites()) try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace(); }
                    int cont = 0;
                    // Up to five one-second attempts to read a location: if getLocation returns
                    // null four times and a value on the fifth call, hayCoordenadas becomes true
                    // after about 5 s; five nulls leave the earlier Latitud and Longitud in place.
                    while (!cancel && !hayCoordenadas && cont < 5)
                    {

                        try
                        {
                            Thread.sleep(1000);
                            location = posicionGPS.getLocation();

                            if (location == null) { cont++; continue; }
                            else { hayCoordenadas = true; break; }

                        }
                        catch (Exception ex) {ex.printStackTrace();}
                    }

                    // Only a real fix overwrites the coordinates taken from Datos in onCreate.
                    if (hayCoordenadas && location != null) {
                        Latitud = Double.valueOf(location.getLatitude());
                        Longitud = Double.valueOf(location.getLongitude());
                    }

                    // Comprobamos si hay conexión
                    conexion = Datos.checkConexion(contexto);

                    final ApiService apiService = ApiAdapter.getApiService();
                    try
                    {
                        // The request is enqueued, so this thread does not wait for it; the
                        // callback stores routes and then posts cargarEstimacionParadas whether or
                        // not the response was successful.
                        Call<GetRoutesResponse> call = apiService.getRoutes("/Routes", Datos.RutaCercaniasSeleccionada, true);

                        call.enqueue(new Callback<GetRoutesResponse>()                    {
                            @Override
                            public void onResponse(Call<GetRoutesResponse> call, Response<GetRoutesResponse> response)                        {
                                // Handle the response
                                if (response.isSuccessful())
                                {
                                    if(response.body() != null)
                                    {
                                        // The routes are kept only when a body is present; without
                                        // one, routes stays as it was.
                                        routes = response.body().getRoutesResult.routes;
                                    }

                                }
                                else
                                {
                                    // Closing the dialog here does not stop the flow: the code
                                    // after this branch still posts cargarEstimacionParadas.
                                    MensajeCarga.dismiss();
                                    // Handle the error
                                    runOnUiThread(() -> {
                                    });

                                    // TODO: Mostrar mensaje error
                                    Log.d("error", "El response no es exitoso");
                                }

                                // Posted even after an unsuccessful response; if routes is still
                                // null at that point, routes.get(0) throws before any estimate is
                                // requested.
                                if (!cancel) runOnUiThread(cargarEstimacionParadas);
                            }

                            @Override
                            public void onFailure(Call<GetRoutesResponse> call, Throwable t)
                            {
                                // On a transport failure the dialog closes and nothing more is
                                // posted from here, so the map shows at most the user's position
                                // marker added by the mostrarParadas posted below.
                                MensajeCarga.dismiss();
                                // Handle the error
                                runOnUiThread(() -> {
                                });

                                // TODO: Mostrar mensaje error
                                Log.d("error", "Fallo en la llamada: " + t.getMessage());
                            }
                        });

                    }
                    catch (Exception e)
                    {
                        MensajeCarga.dismiss();
                        // Handle the error
                        runOnUiThread(() -> {

                            Utilidades.mostrarMensajeAlerta(PosicionAutobusesCercanias.this, "Error obteniendo datos", "");
                        });
                    }


                    // Posted right after enqueueing, without waiting for the routes;
                    // cargarParadasMapa draws the user's position marker and draws stops only once
                    // routes is non-null.
                    if (!cancel) runOnUiThread(mostrarParadas);

                } catch (Exception e){ Log.e("Error", e.getMessage());}
            }
        };

        // Runs on the main thread: sends one estimation request per node of the first route and
        // fills each Nodo's estimation field as the answers arrive.
        cargarEstimacionParadas = new Runnable() {
            public void run() {
                try {
                    // Comprobamos si hay conexión
                    conexion = Datos.checkConexion(contexto);


                    //TODO: Si tiene mas de un trayecto habria que comprobar
                    int contador = 0;
                    // Shared counter of finished requests across all callbacks; with 12 nodes, for
                    // example, whichever success, failure or thrown call comes 12th posts
                    // mostrarParadas, and only that one.
                    final AtomicInteger respuestas = new AtomicInteger();
                    // Only the first route's nodes get estimates; nodes of any other route are
                    // drawn with empty times.
                    for (Nodo nodo:routes.get(0).nodos)
                    {
                        contador++;

                        final ApiService apiService = ApiAdapter.getApiService();
                        try
                        {
                            final int finalContador = contador;

                            Call<GetEstimationByNodeLineResponse> call = apiService.getEstimationByNodeLine("/Nodes/GetEstimationByNodeLine", nodo.id.num, Datos.RutaCercaniasSeleccionada);

                            call.enqueue(new Callback<GetEstimationByNodeLineResponse>()                    {
                                @Override
                                public void onResponse(Call<GetEstimationByNodeLineResponse> call, Response<GetEstimationByNodeLineResponse> response)                        {
                                    // Handle the response
                                    if (response.isSuccessful())
                                    {
                                        if(response.body() != null)
                                        {
                                            Estimation publicEstimation = response.body().getEstimationByNodeLineResult.publicEstimation.publicEstimation;
                                            // Stored on the Nodo object itself, so
                                            // cargarParadasMapa finds it when it builds that
                                            // node's snippet.
                                            nodo.estimation = publicEstimation;
                                        }
                                    }
                                    else
                                    {
                                        // Handle the error
                                        // TODO: Mostrar mensaje error
                                        Log.d("error", "El response no es exitoso");
                                    }

                                    // The redraw is triggered once every node's request has
                                    // answered or failed, so completion is judged by counting
                                    // responses and not by list position.
                                    if (respuestas.incrementAndGet() == routes.get(0).nodos.size() && !cancel)
                                        runOnUiThread(mostrarParadas);
                                }

                                @Override
                                public void onFailure(Call<GetEstimationByNodeLineResponse> call, Throwable t)
                                {
                                    // Handle the error
                                    // TODO: Mostrar mensaje error
                                    Log.d("error", "Fallo en la llamada: " + t.getMessage());
                                    if (respuestas.incrementAndGet() == routes.get(0).nodos.size() && !cancel)
                                        runOnUiThread(mostrarParadas);
                                }
                            });


                        }
                        catch (Exception e)
                        {
                            // Handle the error
                            Log.e( "error", e.getMessage());
                            // A call that throws before being enqueued still counts as an answer,
                            // so one failing node does not hold back the redraw.
                            if (respuestas.incrementAndGet() == routes.get(0).nodos.size() && !cancel)
                                runOnUiThread(mostrarParadas);
                        }
                    }

                } catch (Exception e){ Log.e("Error", e.getMessage());}
            }
        };

        // Runs on hiloCargarPosiciones, started by cargarPosicionesAutobuses: asks for the
        // estimations of every stop in the selected itinerary and gathers them in estimations.
        cargarDatosVehiculos = new Runnable() {
            public void run() {
                try {
                    // Comprobamos si hay conexión
                    conexion = Datos.checkConexion(contexto);

                    final ApiService apiService = ApiAdapter.getApiService();
                    // A new list on each run, so vehicles from an earlier refresh are not mixed
                    // into this one.
                    estimations = new ArrayList<>();
                    int contador = 0;
                    final AtomicInteger respuestas = new AtomicInteger();
                    for(Parada parada: Datos.ItinerarioSeleccionado.paradasLista)
                    {
                        contador++;
                        try
                        {
                            // Stop id 122 is rewritten to 406 on the Parada object held in the
                            // list, so the change stays in Datos.ItinerarioSeleccionado for later
                            // refreshes and for other screens.
                            if (parada.idParada.equals("122")) parada.idParada = "406";
                            // The route number sent to the service is always 1 here.
                            int recorrido = 1;
                            final int finalContador = contador;
                            // Integer.parseInt throws NumberFormatException for a non-numeric id;
                            // that goes to the catch below, which still counts it as an answer.
                            Call<GetEstimationByNodeResponse> call = apiService.getEstimationByNode("/Nodes/GetRouteEstimationByNode", recorrido, Integer.parseInt(parada.idParada));

                            call.enqueue(new Callback<GetEstimationByNodeResponse>()                    {
                                @Override
                                public void onResponse(Call<GetEstimationByNodeResponse> call, Response<GetEstimationByNodeResponse> response)                        {
                                    // Handle the response
                                    if (response.isSuccessful())
                                    {
                                        if(response.body() != null)
                                        {
                                            // Results are appended in whatever order the responses
                                            // arrive; the same vehicle can be reported by several
                                            // stops, and cargarVehiculos draws it once.
                                            estimations.addAll(response.body().getEstimationByNodeResult.estimations);
                                        }
                                    }
                                    else
                                    {
                                        MensajeCarga.dismiss();
                                        // Handle the error
                                        // TODO: Mostrar mensaje error
                                        Log.d("error", "El response no es exitoso");
                                    }

                                    // Same rule as for the stops: mostrarVehiculos is posted once
                                    // every stop of the itinerary has answered or failed. If a
                                    // request fails, the loading dialog closes in onFailure and
                                    // the buses from the other stops are still drawn.
                                    if (respuestas.incrementAndGet() == Datos.ItinerarioSeleccionado.paradasLista.size() && !cancel)
                                        runOnUiThread(mostrarVehiculos);
                                }

                                @Override
                                public void onFailure(Call<GetEstimationByNodeResponse> call, Throwable t)
                                {
                                    MensajeCarga.dismiss();
                                    // Handle the error
                                    runOnUiThread(() -> {
                                    });

                                    // TODO: Mostrar mensaje error
                                    Log.d("error", "Fallo en la llamada: " + t.getMessage());
                                    if (respuestas.incrementAndGet() == Datos.ItinerarioSeleccionado.paradasLista.size() && !cancel)
                                        runOnUiThread(mostrarVehiculos);
                                }
                            });



                        }
                        catch (Exception e)
                        {
                            // Shows an alert for this stop and still counts it, so the remaining
                            // stops can complete the load.
                            MensajeCarga.dismiss();
                            // Handle the error
                            runOnUiThread(() -> {

                                Utilidades.mostrarMensajeAlerta(PosicionAutobusesCercanias.this, "Error obteniendo datos", "");
                            });
                            if (respuestas.incrementAndGet() == Datos.ItinerarioSeleccionado.paradasLista.size() && !cancel)
                                runOnUiThread(mostrarVehiculos);
                        }
                    }



                } catch (Exception e){
                    // mostrarVehiculos is not posted when the loop itself fails, for example with
                    // a null itinerary.
                    Log.e("Error", e.getMessage());
                    MensajeCarga.dismiss();
                }
            }
        };


        getIntent().getExtras();

        // Posted once the routes request has been sent and again after every node estimate has
        // answered; each run needs the dialog to exist and cancel to be clear.
        mostrarParadas = new Runnable() {
            public void run() {
                if (MensajeCarga != null && !cancel) cargarParadasMapa();
            }
        };

        // Closes the loading dialog before redrawing the vehicles, and closes it even when cancel
        // is set.
        mostrarVehiculos = new Runnable() {
            public void run() {
                if (MensajeCarga != null) MensajeCarga.dismiss();
                if (!cancel) cargarVehiculos();
            }
        };

    }

    private void setTitulo()
    {
        TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtTitulo.setText("Posición autobuses cercanías");
    }

    /**
     * Called from onMapReady; it shows the selected line's name, leaving the layout text when that
     * name is null, and wires the refresh button to reload vehicle positions only, not the stops.
     */
    public void setInfoLinea()
    {
        TextView txtLinea;

        if (Datos.NombreLineaCercaniasSeleccionada != null){
            txtLinea = (TextView) findViewById(R.id.txtLinea);
            txtLinea.setText(Datos.NombreLineaCercaniasSeleccionada);
        }

        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {cargarPosicionesAutobuses();}
        });
    }

    private void Exit()
    {
        finish();
    }

    /**
     * Draws the user's marker, then for each route a polyline through its nodes and one marker per
     * node whose snippet carries the node id and the next arrivals; it then centres the camera and
     * starts a vehicle load.
     */
    private void cargarParadasMapa()
    {
        try {
            // Drawn before the routes check, so the user's position appears even when no routes
            // arrived.
            dibujarAreaCercanias();

            if (routes!= null) {
                ArrayList<LatLng> arrayPoints;
                PolylineOptions polylineOptions;
                coloresRuta = new HashMap<Integer, Integer>();


                // One point list is shared by all routes and emptied after each polyline, so each
                // route's line holds only its own nodes.
                arrayPoints =  new ArrayList<LatLng>();

                for (int i = 0; i < routes.size(); i++) {

                    Bitmap bm_base = Bitmap.createBitmap(18, 18, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm_base);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    canvas.drawBitmap(bm_base, new Matrix(), null);
                    canvas.drawCircle(9, 9, 9, paint);

                    // Every route is drawn in the same red.
                    int color = Color.parseColor("#FF0000");
                    paint.setColor(color);
                    canvas.drawCircle(9, 9, 8, paint);

                    Route route = routes.get(i);
                    if (route != null && route.nodos != null){
                        for (int p = 0; p < route.nodos.size(); p++){
                            Nodo nodo = route.nodos.get(p);
                            strLat = nodo.latlon.lat;
                            strLon = nodo.latlon.lon;
                            arrayPoints.add(new LatLng(strLat, strLon));
                        }

                        polylineOptions = new PolylineOptions();
                        polylineOptions.color(color).width(2).visible(true).addAll(arrayPoints);

                        Polyline polyline = googleMap.addPolyline(polylineOptions);
                        polyline.setPoints(arrayPoints);
                        polyline.setGeodesic(true);
                        // A very low z-index keeps the line beneath the stop and vehicle markers.
                        polyline.setZIndex(-1000);

                        arrayPoints.clear();

                        for (int p = 0; p < route.nodos.size(); p++){
                            Nodo nodo = route.nodos.get(p);

                            strLat = nodo.latlon.lat;
                            strLon = nodo.latlon.lon;
                            LatLng lonLat = new LatLng(strLat, strLon);

                            MarkerOptions marcador;
                            // All four parts stay empty when the node has no estimate or no first
                            // vehicle, which leaves a snippet such as "57; \n " carrying only the
                            // id.
                            String valorPrimero = "", destinoPrimero = "", valorSegundo = "", destinoSegundo = "";
                            if (nodo.estimation != null && nodo.estimation.vhFirst != null){
                                // Seconds become whole minutes by integer division: 150 s shows "2
                                // min." and 59 s shows "0 min." for the first vehicle.
                                valorPrimero = String.valueOf(nodo.estimation.vhFirst.seconds/60) + " min.";
                                destinoPrimero = nodo.estimation.vhFirst.destino;
                                // The second vehicle's time is hidden when it is missing or under
                                // 60 s (seconds/60 is 0), while its destination still shows if
                                // present.
                                valorSegundo = nodo.estimation.vhSecond == null || nodo.estimation.vhSecond.seconds/60 == 0 ? "" : String.valueOf(nodo.estimation.vhSecond.seconds/60) + " min.";
                                destinoSegundo = nodo.estimation.vhSecond == null || nodo.estimation.vhSecond.destino == null ? "" : nodo.estimation.vhSecond.destino;
                            }

                            // The snippet holds the id, then ';', the first destination and time,
                            // a newline, and the second destination and time; onInfoWindowClick
                            // reads the text before the first ';' back as the stop id.
                            marcador = new MarkerOptions()
                            .position(lonLat)
                            .title(nodo.nombre + " ")
                            .snippet(nodo.id.num + ";" + destinoPrimero + " " + valorPrimero + "\n" + destinoSegundo + " " + valorSegundo)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_estacion_cercanias))
                            .flat(false)
                            .anchor(0.5f, 0.5f);


                            googleMap.addMarker(marcador);
                        }
                    }

                }

                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                // strLat and strLon still hold the last node drawn, so the view centres at zoom 12
                // on the end of the last route that had nodes; with no nodes they keep earlier
                // values, 0 before any drawing.
                CameraPosition camPos = new CameraPosition.Builder().target(new LatLng(strLat, strLon)).zoom(12).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));

                // Every call that finds routes also starts a vehicle load.
                cargarPosicionesAutobuses();

            }
        }
        catch (Exception e){Log.e("PantallaMapa", "Error cargarEstacionesCercanasMapa:" + e.getMessage());}
    }

    /**
     * Runs on the main thread, called from the refresh button or from cargarParadasMapa.
     */
    private void cargarPosicionesAutobuses(){

        // Clears any earlier cancel so that the new load can post mostrarVehiculos; a Cancel
        // pressed while the stops were loading is undone here.
        cancel = false;
        //Instanciamos el thread de carga de datos
        hiloCargarPosiciones = new Thread(null, cargarDatosVehiculos, "cargarDatosVehiculos");
        hiloCargarPosiciones.start();

        TextView txtMensaje = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
        txtMensaje.setText("Obteniendo posición autobuses ...");

        // show() comes after start(), but mostrarVehiculos reaches the dialog only through the
        // main thread's queue, so its dismiss runs after this method has returned.
        MensajeCarga.show();
    }

    /**
     * Replaces the vehicle markers: removes the previous ones, then adds one marker per distinct
     * vehicle found in estimations for the selected line.
     */
    private void cargarVehiculos(){
        try {
            if (listadoMarkersVehiculos != null && listadoMarkersVehiculos.size() > 0) {
                for (int i=0; i < listadoMarkersVehiculos.size(); i++){
                    Marker marker = listadoMarkersVehiculos.get(i);
                    marker.remove();
                }
                listadoMarkersVehiculos.clear();
            }

            if (estimations != null) {
                MarkerOptions marcador;

                if (listadoMarkersVehiculos == null) listadoMarkersVehiculos = new ArrayList<Marker>();
                List<Integer> vehiculos = new ArrayList<>();


                for (EstimationByNode vhs: estimations) {
                    // Objects.equals keeps only entries whose line matches
                    // Datos.RutaCercaniasSeleccionada and does not throw when either side is null.
                    if(Objects.equals(vhs.line, Datos.RutaCercaniasSeleccionada)) {
                        for (VehicleByNode vh : vhs.vh) {
                            if (vh != null) {
                                // Cada vehículo se pinta una sola vez
                                boolean salta = false;
                                // Linear scan of the ids already drawn; if stops A and B both
                                // report vehicle 7, only the entry met first places a marker, at
                                // the position given there.
                                for (Integer vehiculo: vehiculos) {
                                    if (vehiculo == vh.vehicle) salta = true;
                                }
                                if (salta) continue;

                                vehiculos.add(vh.vehicle);

                                Bitmap bm_base = BitmapFactory.decodeResource(getResources(), R.drawable.pin).copy(Bitmap.Config.ARGB_8888, true);
                                Canvas canvas = new Canvas(bm_base);
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                paint.setColor(Color.BLACK);

                                paint.setColor(Color.BLACK);
                                Bitmap bm_pin = BitmapFactory.decodeResource(getResources(), R.drawable.ico_bus_posicion).copy(Bitmap.Config.ARGB_8888, true);
                                Canvas canvasIcono = new Canvas(bm_pin);
                                Paint paintIcono = new Paint();
                                paintIcono.setAntiAlias(true);
                                paintIcono.setColorFilter(new LightingColorFilter(Color.BLACK, 0x000000));


                                canvas.drawBitmap(bm_base, new Matrix(), null);


                                canvas.drawBitmap(bm_pin, (bm_base.getWidth() / 2) - (bm_pin.getWidth() / 2), (bm_base.getHeight() / 2) - (bm_pin.getHeight() / 2) - 3, paintIcono);

                                LatLng lonLat = new LatLng(vh.latitude, vh.longitude);
                                marcador = new MarkerOptions()
                                        .position(lonLat)
                                        .anchor(0.5f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_bus_cer));
                                // The marker uses the pin_bus_cer resource and has no title or
                                // snippet.
                                Marker market = googleMap.addMarker(marcador);
                                // Kept so that the next refresh can remove it.
                                listadoMarkersVehiculos.add(market);
                            }
                        }
                    }
                }

                Log.d("lista_vehiculos", vehiculos.toString());

                for (int i=0; i < listadoMarkersVehiculos.size(); i++){
                    Marker marker = listadoMarkersVehiculos.get(i);
                    marker.showInfoWindow();
                }

                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
            }
        }
        catch (Exception e){Log.e("PantallaMapa", "Error cargarVehiculos:" + e.getMessage());}
    }

    /**
     * Hands the stop at position back to the caller: puts its NParada under "IDParada", sets
     * RESULT_OK and finishes; a null listadoParadas does nothing, and an exception such as a bad
     * position is caught and only printed.
     */
    protected void onListItemClick(View v, int position, long id) {
        if (listadoParadas != null)
        {
            try
            {
                String IDParada = listadoParadas[position].NParada;

                Intent i = new Intent();
                i.putExtra("IDParada", IDParada);
                setResult(RESULT_OK, i);
                finish();
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Position used for the user's marker: -1 until set from Datos in onCreate or from a GPS fix
     * in cargarDatosParadas.
     */
    Double Latitud;
    Double Longitud;
    /**
     * Steps of the loading chain, all created in onCreate: cargarDatosParadas and
     * cargarDatosVehiculos run on worker threads, while cargarEstimacionParadas and both mostrar
     * steps run on the main thread.
     */
    private Runnable cargarDatosParadas;
    private Runnable cargarEstimacionParadas;
    private Runnable cargarDatosVehiculos;
    private Runnable mostrarParadas;
    private Runnable mostrarVehiculos;

    private GPSTracker posicionGPS = null;
    /**
     * Last fix read by cargarDatosParadas; dibujarAreaCercanias draws the user marker only when it
     * is set.
     */
    Location location;
    Location posicionActual;

    /**
     * Tells whether the last GPS wait produced a fix.
     */
    boolean hayCoordenadas;
    /**
     * Written by Cancelar, Cerrar and cargarPosicionesAutobuses on the main thread and read by
     * worker threads and callbacks before each hand-off.
     */
    boolean cancel;

    Map<Integer, Integer> coloresRuta;

    /** onPause - el GPS deja de actualizar las coordenadas **/
    @Override
    protected void onPause() {
        super.onPause();
        // posicionGPS is created in onCreate, which always runs before onResume and onPause, so it
        // is set here.
        posicionGPS.stopUsingGPS();
    }

    /** onResume - el GPS vuelve a actualizar las coordenadas **/
    @Override
    protected void onResume() {
        super.onResume();
        posicionGPS.startUsingGPS();
    }

    /**
     * Stops further hand-offs, closes the error dialog and finishes the activity; MensajeError
     * must be non-null when this is called.
     */
    private void Cerrar()
    {
        cancel = true;
        MensajeError.dismiss();
        finish();
    }

    /**
     * Pending callbacks see cancel and stop posting the next step, but work already running still
     * finishes, and the next refresh clears the flag again.
     */
    private void Cancelar()
    {
        MensajeCarga.dismiss();
        cancel = true;
    }

    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);

    }

    @Override
    public void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);


    }

    DialogInterface.OnClickListener dialogClickListener;

    /**
     * Asks the package manager for the Google Maps app's package; NameNotFoundException means it
     * is not installed and yields false.
     */
    public boolean isGoogleMapsInstalled()
    {
        boolean installed = false;
        try
        {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {installed = false;}
        return installed;
    }


    /*** GoogleMap */
    @Override
    public void onMapReady(GoogleMap map)
    {
        // The loading flow starts here once the map exists: the map is stored, the info window
        // adapter and click handler are installed and the header is filled, then a fixed starting
        // camera is set before the stops thread starts and the loading dialog shows.
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Marker info windows are rendered by PopupAdapterCercanias.
        googleMap.setInfoWindowAdapter(new PopupAdapterCercanias(inflater, this));

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                if (marker != null)
                {
                    try
                    {
                        // Builds the stop from the marker: the title gets one more trailing space,
                        // and the snippet is cut at its first ';', so "57;Dest 3 min.\n " gives
                        // NParada "57", while a snippet with no ';' is kept whole.
                        ParadaTUS paradaCer = new ParadaTUS();
                        paradaCer.NombreParada = marker.getTitle() + " ";
                        // A marker without a snippet, such as a vehicle marker, makes the loop
                        // below throw; the catch prints it and nothing opens.
                        paradaCer.NParada = marker.getSnippet();

                        // El identificador de la parada va antes del primer ';' del snippet
                        String nParada = "";
                        for (int i = 0; i < paradaCer.NParada.length(); i++){
                            char a = paradaCer.NParada.charAt(i);
                            if (a == ';') break;
                            nParada += a;
                        }
                        paradaCer.NParada = nParada;

                        // The chosen stop reaches EstimacionParadaCer through static Datos fields,
                        // not through Intent extras.
                        Datos.IDParadaCercaniasSeleccionada = paradaCer.NParada;
                        Datos.NombreParadaCercaniasSeleccionada = paradaCer.NombreParada;
                        Datos.ParadaTUSSeleccionada = paradaCer;

                        Intent intent = new Intent(contexto, EstimacionParadaCer.class);
                        contexto.startActivity(intent);
                    }
                    catch (Exception ex){ex.printStackTrace();}
                }
            }
        });

        setTitulo();
        setInfoLinea();

        // Fixed initial view at zoom 12, replaced when cargarParadasMapa centres on the drawn
        // route.
        CameraPosition camPos = new CameraPosition.Builder().target(new LatLng(43.451771, -3.852607)).zoom(12).build();
        if (googleMap != null) googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));

        //Instanciamos el thread de carga de paradas
        hiloCargarParadas = new Thread(null, cargarDatosParadas, "cargarDatosParadas");
        hiloCargarParadas.start();
        MensajeCarga.show();
    }

    /**
     * Draws one marker at Latitud and Longitud, and only when cargarDatosParadas obtained a GPS
     * fix; a position known only from Datos is not drawn.
     */
    private void dibujarAreaCercanias()
    {
        try {
            if (location != null){
                LatLng lonLat = new LatLng(Latitud, Longitud);
                googleMap.addMarker(new MarkerOptions()
                        .position(lonLat)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.posicion)));
            }
        }
        catch (Exception e)
        {
            Log.e("PantallaMapa", "Error DibujarAreaCercanias:" + e.getMessage());}
    }

    public void cargarResumenBusqueda()
    {
    }

    /**
     * Required by AdapterView.OnItemSelectedListener; both selection callbacks do nothing here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
