/*
 * Shows a bus line on a Google map: stops and route polylines for each sub-line, then live vehicle
 * markers tinted by route colour. onCreate wires the map, a loading dialog and four runnables,
 * then starts a thread running cargarDatosParadas, which fetches the line topology and posts
 * mostrarParadas to the UI thread. mostrarParadas draws the stops through cargarParadasMapa, which
 * then starts the vehicle fetch. cargarDatosVehiculos posts mostrarVehiculos, which replaces the
 * bus markers, and the refresh button repeats only this second stage. The cancel flag, the static
 * context c and the static loading dialog are shared between the loader threads and the lifecycle
 * callbacks.
 */
package ttc.mobile.controllers.tus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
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
import java.util.Map;
import java.util.Vector;

import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Clases.tus.PosicionTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class PosicionAutobusesTUS extends FragmentActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * The current instance, set in onCreate. The info-window listener uses it to start the
	 * estimate screen, and the loaders pass it to Datos.checkConexion. onDestroy clears it only
	 * while it still points at the instance being destroyed.
	 */
	static Context c;
	
	final public static int SELECCIONAR_ESTACION_CERCANA_MAPA = 0; 

	private PosicionTUS[] listadoVehiculos;
	
	/**
	 * One loading dialog serves both stages. Its text is switched before each show, and
	 * mostrarParadas and mostrarVehiculos dismiss it.
	 */
	static Dialog MensajeCarga=null;
	
	GoogleMap googleMap;
	
	ImageView btnRefresh;
	
    Double Latitud;
    Double Longitud;
    
   
    Location posicionActual;

	/**
	 * Set by Cancelar, Cerrar and onDestroy. Loader threads check it before posting to the UI
	 * thread, and the posted runnables check it again before drawing, so a cancelled load leaves
	 * the map untouched.
	 */
	boolean cancel;
	
	/**
	 * Written by both loader threads. When it is false the fetch is skipped, and the previous
	 * lineaSeleccionada or listadoVehiculos is drawn again.
	 */
	boolean conexion;
	Location location;
	
	private LineaTUS lineaSeleccionada;
	private ParadaTUS[] paradas;
	
	private Vector<ParadaTUS> paradasLinea;
	Map<MarkerOptions,ParadaTUS> paradasMarkers;
	/**
	 * Bus markers currently on the map. cargarVehiculos removes all of them before adding the new
	 * set, so refreshes do not pile up markers.
	 */
	private ArrayList<Marker> listadoMarkersVehiculos;
	Map<MarkerOptions,PosicionTUS> posicionMarkers;
	
	Map<Integer,ArrayList<ParadaTUS>> paradasMap;
	Map<Integer,Integer> coloresRuta;
	
	private ParadaTUS[] listadoParadas;
	
	private Handler handler = new Handler();

	int[] colorList={Color.parseColor("#27385B"),Color.parseColor("#6D284F"),Color.parseColor("#471900"),Color.parseColor("#FF7A00"),Color.parseColor("#135B00")};
	 
	
	DialogInterface.OnClickListener dialogClickListener;
	Dialog MensajeError=null;
	
	/** Called when the activity is first created. */

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_posicion_autobuses_tus);
        
        c=this;  
        
        String serviceString = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(serviceString);
       
		//comprobar Google Maps
		 if (isGoogleMapsInstalled()==true)
		 {
			    try {
			        // Loading map
			    	MapsInitializer.initialize(this);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			    
			    SupportMapFragment mapFM = ((SupportMapFragment) getSupportFragmentManager()
	                    .findFragmentById(R.id.mapa));
	            
	        	googleMap=mapFM.getMap();
	            // Without a map instance onCreate stops here, so no dialog, loaders or camera are
	            // set up.
	            if (googleMap==null) {
	                    return;
	            }
	            
	            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	            
	            PopupAdapterTus infoAdapter=new PopupAdapterTus( layoutInflater,this);
	            googleMap.setInfoWindowAdapter(infoAdapter);
	                        
	            googleMap.setOnInfoWindowClickListener( new GoogleMap.OnInfoWindowClickListener() {
	                 
	                @Override
	                public void onInfoWindowClick(Marker marker)
	                {
	                	// Vehicle markers are added without a title, so only stop markers lead
	                	// anywhere.
	                	if ( marker != null && marker.getTitle() != null )
						{
							try
							{
								ParadaTUS temp;
								temp = new ParadaTUS();
								// Stop marker titles already end in a space, so the name passed on
								// ends in two. The snippet carries the stop number.
								temp.NombreParada=marker.getTitle() + " ";
								temp.NParada=marker.getSnippet();
	
								if ( temp != null )
								{
									// The selected stop is handed over through the static Datos
									// field, and the intent carries no extras.
									Datos.ParadaTUSSeleccionada = temp;
									
									Intent in2=new Intent(PosicionAutobusesTUS.c,EstimacionParadaTUS.class); 
									((Activity) PosicionAutobusesTUS.c).startActivity(in2);
	
								}
							}
							catch ( Exception ex )
							{
								Log.e("PantallaMapa", "Error onInfoWindowClick", ex);
							}
						}
	                	
	                }
	
            });
		}
		
    	VistaPopup.Builder builder = new VistaPopup.Builder(this);
    	builder.setVista(layoutInflater.inflate(R.layout.mensaje_carga, null,false))
            .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
        	  Cancelar();
          }
    	});
    	
    	cancel=false;
    	MensajeCarga = builder.create();
    	
    	
        MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

        // Outside taps are ignored, so the dialog closes only through its button, which also sets
        // cancel, or when a loader posts its result.
        MensajeCarga.setCanceledOnTouchOutside(false);


    	TextView txtMsg;
		txtMsg= (TextView)MensajeCarga.findViewById(R.id.mensajeCarga);
		txtMsg.setText("Obteniendo paradas ...");
    	
    	// Runs on a background thread. With no connection, lineaSeleccionada keeps its previous
    	// value, and the stops are still drawn from it. An exception still posts, so the
    	// loading dialog is dismissed.
    	cargarDatosParadas = new Runnable(){
			@Override
			public void run() 
			{
				//Obtenemos los datos
				try
				{
					conexion=Datos.checkConexion(c);
					
					if (conexion)	
						lineaSeleccionada=Datos.getTopologiaLineaTUS(Datos.LineaTUSSeleccionada.Label);
					
					if (!cancel)
						runOnUiThread(mostrarParadas);	
				}
				catch (Exception e)
				{
					Log.e("Error", "Error cargarDatosParadas", e);
					if (!cancel)
						runOnUiThread(mostrarParadas);
				}
			}
		};
		
		// Unlike cargarDatosParadas, a failure here only logs. Nothing is posted, so the loading
		// dialog stays up until the user presses Cancelar.
		cargarDatosVehiculos = new Runnable(){
			@Override
			public void run() 
			{
				//Obtenemos los datos
				try
				{
					conexion=Datos.checkConexion(c);
					
					if (conexion)	
						listadoVehiculos=Datos.getPosicionAutobusTUS(Datos.LineaTUSSeleccionada.Label);
					
					if (!cancel)
						runOnUiThread(mostrarVehiculos);
				}
				catch (Exception e)
				{
					Log.e("Error", e.getMessage());
				}
			}
		};
		
		
        getIntent().getExtras(); 
		
        // Runs on the UI thread. It dismisses the dialog even when cancelled, and otherwise draws
        // the stops, which chains into the vehicle load.
        mostrarParadas = new Runnable(){
            public void run() 
            {
            	if (MensajeCarga!=null)
                	MensajeCarga.dismiss();
            	
            	if (!cancel)
            		cargarParadasMapa();
            }
        };
        
        mostrarVehiculos = new Runnable(){
            public void run() 
            {
            	if (MensajeCarga!=null)
                	MensajeCarga.dismiss();
            	
            	if (!cancel)
            	cargarVehiculos();
            }
        };
               
        setTitulo();

        setInfoLinea();
        
        CameraPosition Santander = new CameraPosition.Builder()
        .target(new LatLng(43.451771, -3.852607))      // Sets the center of the map to Santander
        .zoom(12)                   // Sets the zoom
        .build();       
		
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(Santander));
 

		// The thread starts before the dialog is shown. mostrarParadas is posted to this UI thread
		// and cannot run before onCreate returns, so the show comes before its dismiss.
		hiloCargarParadas = new Thread(null, cargarDatosParadas, "cargarDatosParadas");
		hiloCargarParadas.start();
		
		MensajeCarga.show();

    }
    
    private Runnable cargarDatosParadas;
    private Runnable cargarDatosVehiculos;
    
    
    private Runnable mostrarVehiculos;
    private Runnable mostrarParadas;
   
    Thread hiloBuscarEstaciones=null;
    Thread hiloCargarParadas=null;
    Thread hiloCargarPosiciones=null;
    
    /**
     * Coordinates of the last stop drawn by cargarParadasMapa. The camera is centred on them after
     * the loop.
     */
    private double strLat;
    private double strLon;
    
    private void setTitulo()
	{
		TextView txtTitulo;
		txtTitulo=(TextView)findViewById(R.id.txtTitulo);
		txtTitulo.setText("T.U.S. | Posición autobuses");
	}
    
    
       
    public void setInfoLinea()
	{
		TextView txtNumLinea = (TextView)findViewById(R.id.txtNumeroLinea);
		txtNumLinea.setText(Datos.LineaTUSSeleccionada.Label);
		// getColor must return a string that Color.parseColor accepts, such as #RRGGBB; otherwise
		// this call throws.
		txtNumLinea.setBackgroundColor(Color.parseColor(Datos.LineaTUSSeleccionada.getColor()));
		
		
		TextView txtLinea;
		txtLinea=(TextView)findViewById(R.id.txtLinea);
		txtLinea.setText(Datos.LineaTUSSeleccionada.Nombre + " ");
		
      
	     btnRefresh= (ImageView) findViewById(R.id.btnRefresh);

	     // Refresh reloads only vehicle positions. The stops and polylines already drawn stay on
	     // the map.
	     btnRefresh.setOnClickListener(new View.OnClickListener() {
	 		
	 		@Override
	 		public void onClick(View arg0) {
	 			cargarPosicionesAutobuses();
	 		}
	 	});
		
	}
    
    
    
    private void Exit()
	{
		finish();
	}
    
    
    
    private void cargarParadasMapa()
	{

    	try
    	{
    		// Without topology nothing is drawn, and cargarPosicionesAutobuses is not reached from
    		// here either, so no vehicles appear on the first load.
    		if ((lineaSeleccionada==null)||(lineaSeleccionada.Sublineas==null))
    			return;
    		
    		// Maps each Ruta to the colour of the first sub-line that uses it. cargarVehiculos
    		// tints the bus markers from this map.
    		coloresRuta=new HashMap <Integer,Integer>();
    		
    		
	        ArrayList <LatLng> pathPoints = new ArrayList <LatLng> ();
	    	ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	    	
	    	int indexColor=0;
	    	
    		for (int i=0;i<lineaSeleccionada.Sublineas.size();i++)
    		{
    			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
    			// An 18x18 dot: a black circle of radius 9 with a coloured circle of radius 8 on
    			// top leaves a 1 px black ring.
    			Bitmap bmpMarker = Bitmap.createBitmap(18, 18, conf); // this creates a MUTABLE bitmap
    			Canvas canvas = new Canvas(bmpMarker);
    			Paint paint = new Paint();
    	        paint.setAntiAlias(true);
    	        paint.setColor(Color.BLACK);
    	        canvas.drawBitmap(bmpMarker, new Matrix(), null);
    	        
    	        canvas.drawCircle(9, 9, 9, paint);
    	        
    	        int color;
    	        
    	        if (i==0)
    	        {
    	        	color=Color.parseColor(Datos.LineaTUSSeleccionada.getColor());
    	        }
    	        else
    	        {
    	        	color = colorList[indexColor];
    	        	indexColor++;
    	        	if(indexColor>=colorList.length)
    	        		indexColor=0;
    	        }
    	        
    	        paint.setColor(color);
    	        canvas.drawCircle(9, 9, 8, paint);
    	        
	    		LineaTUS linea;
	    		
	    		linea = lineaSeleccionada.Sublineas.get(i);
	    		
	    		// A skipped sub-line still advances indexColor, because its colour was picked
	    		// above.
	    		if ((linea==null)||(linea.ListaParadas==null))
	    			continue;
	    		
	    		if (!coloresRuta.containsKey(linea.Ruta))
	    			coloresRuta.put(linea.Ruta, color);
	    		
	    		for (int p=0;p<linea.ListaParadas.size();p++)
				{

					ParadaTUS parada=linea.ListaParadas.get(p);
					strLat = parada.Latitud;
					strLon = parada.Longitud;
					LatLng latLng = new LatLng(strLat,strLon);
					pathPoints.add(latLng);
				}
				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.color(color).width(2).visible(true)
	                    .addAll(pathPoints);
				
	    		Polyline polyline = googleMap.addPolyline(polylineOptions);

	    		polyline.setPoints(pathPoints);
	    		polyline.setGeodesic(true);
	    		polyline.setZIndex(-1000);
	    		// pathPoints is reused for each sub-line, so it is emptied once the polyline has
	    		// been built.
	    		pathPoints.clear();
	    		
				
				for (int p=0;p<linea.ListaParadas.size();p++)
				{

					ParadaTUS parada=linea.ListaParadas.get(p);
					strLat = parada.Latitud;
					strLon = parada.Longitud;
					LatLng latLng = new LatLng(strLat,strLon);
					
					// The title gets a trailing space. The snippet holds the stop number, which
					// onInfoWindowClick reads back.
					MarkerOptions marker = new MarkerOptions().position(latLng).title(parada.NombreParada + " ").snippet(parada.NParada).icon(BitmapDescriptorFactory.fromBitmap(bmpMarker)).flat(false).anchor(0.5f, 0.5f);
					googleMap.addMarker(marker);
				}
	    		
		        
    		}
	    	
	
			//Centramos el mapa en la última parada
			googleMap.getUiSettings().setCompassEnabled(true);
	        googleMap.getUiSettings().setZoomControlsEnabled(true);
	        
	        CameraPosition Santander = new CameraPosition.Builder()
	        .target(new LatLng(strLat, strLon))
	        .zoom(12).build();       

	        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(Santander));
			
			// The vehicle stage starts only after the stops are drawn, so coloresRuta is filled
			// before the buses are tinted.
			cargarPosicionesAutobuses();
    	}
    	catch (Exception ex)
    	{
    		Log.e("PantallaMapa","Error cargarEstacionesCercanasMapa:"+ ex.getMessage());
    	}
	}
    
    private void cargarPosicionesAutobuses()
	{
		
    	// The loader starts before the dialog text is changed and the dialog is shown. The posted
    	// mostrarVehiculos runs only after this UI-thread call returns, so it dismisses the dialog
    	// shown here.
    	hiloCargarPosiciones = new Thread(null, cargarDatosVehiculos, "cargarDatosVehiculos");
    	hiloCargarPosiciones.start();

   		TextView txtMsg;
		txtMsg= (TextView)MensajeCarga.findViewById(R.id.mensajeCarga);
		txtMsg.setText("Obteniendo posición autobuses ...");
		
		MensajeCarga.show();
    	
	}
    
    private void cargarVehiculos()
	{

    	try
    	{
    		
    		// Old bus markers are removed before the null check, so a null result clears all buses
    		// from the map.
    		if ( (listadoMarkersVehiculos!=null) && (listadoMarkersVehiculos.size()>0) )
    		{
    			for (int i=0;i<(listadoMarkersVehiculos.size());i++)
	    		{
    				listadoMarkersVehiculos.get(i).remove();	    		
	    		}
    			listadoMarkersVehiculos.clear();	    		
    		}
    		
    		
    		if (listadoVehiculos==null)
    			return;
    		
    		
    		if (listadoMarkersVehiculos==null)
    			listadoMarkersVehiculos=new ArrayList<Marker>();
    		
    		
    		for (int i=0;i<listadoVehiculos.length;i++)
    		{
    			Bitmap markerParada = BitmapFactory.decodeResource(getResources(), R.drawable.pin);
    			Bitmap bmpMarkerParada  = markerParada.copy(Bitmap.Config.ARGB_8888, true); // this creates a MUTABLE bitmap
    			Canvas canvasParada = new Canvas(bmpMarkerParada);
    			Paint paintParada = new Paint();
    			paintParada.setAntiAlias(true);
    			paintParada.setColor(Color.BLACK);
    	        // A bus whose Ruta has no entry stays black. So does every bus when the stops have
    	        // not been drawn.
    	        int color=Color.BLACK;
    	        if ((coloresRuta!=null)&&(coloresRuta.containsKey(listadoVehiculos[i].Ruta)))
    	        {
    	        	color=coloresRuta.get(listadoVehiculos[i].Ruta);
    	        }
    			
    	        paintParada.setColor(color);
    	        
    	        Bitmap markerBus = BitmapFactory.decodeResource(getResources(), R.drawable.ico_bus_posicion);
   			 	Bitmap bmpMarkerBus  = markerBus.copy(Bitmap.Config.ARGB_8888, true); // this creates a MUTABLE bitmap
   			 	Canvas canvasBus = new Canvas(bmpMarkerBus);
   			 	Paint paintBus = new Paint();
   			 	paintBus.setAntiAlias(true);

   			 	// LightingColorFilter with this multiplier and an add of 0 scales each RGB channel
   			 	// of the bus icon. A white pixel becomes the route colour and black stays black;
   			 	// for example, a multiplier of #FF0000 turns white into pure red.
   			 	ColorFilter paintFilter = new LightingColorFilter(color,0);

   			 	paintBus.setColorFilter(paintFilter);
		        
		        canvasParada.drawBitmap(bmpMarkerParada, new Matrix(), null);
		        
		        // Centres the bus icon in the pin and lifts it 3 px. For example, a 40x50 pin and
		        // a 20x20 icon put the icon at (10, 12).
		        canvasParada.drawBitmap(bmpMarkerBus, bmpMarkerParada.getWidth()/2-bmpMarkerBus.getWidth()/2, bmpMarkerParada.getHeight()/2-bmpMarkerBus.getHeight()/2-3, paintBus);
		        
		     
    			LatLng latLng= new LatLng(listadoVehiculos[i].Latitud,listadoVehiculos[i].Longitud);

    			MarkerOptions markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(bmpMarkerParada));
    			   
    			Marker marker=googleMap.addMarker(markerOptions);
    			
    			listadoMarkersVehiculos.add(marker);
    		}
    		
    		// Opens each marker's info window in turn. Google Maps shows one info window at a
    		// time, so only the last bus keeps its window open.
    		for (int i=0;i<listadoMarkersVehiculos.size();i++)
    		{
    			listadoMarkersVehiculos.get(i).showInfoWindow();
    		}
			
			googleMap.getUiSettings().setCompassEnabled(true);
	        googleMap.getUiSettings().setZoomControlsEnabled(true);
    	}
    	catch (Exception ex)
    	{
    		Log.e("PantallaMapa","Error cargarVehiculos:"+ ex.getMessage());
    	}
	}
    
   
	/**
	 * Returns the tapped stop's NParada to the caller under IDParada with RESULT_OK, then closes.
	 * An out-of-range position is caught by the empty catch.
	 */
	protected void onListItemClick(View v, int pos, long id) 
	{
		
		if (listadoParadas!=null)
		{
			try
			{
				String IDParada=listadoParadas[pos].NParada;
	
				Intent i = new Intent();
				
				i.putExtra("IDParada", IDParada);
				
				setResult(RESULT_OK, i);
				
				finish();
			}
			catch(Exception e){}
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static c and MensajeCarga, so only the
        // owning instance clears them. It also sets its own cancel so that its pending posts draw
        // nothing.
        if (c == this)
        {
            cancel = true;
            c = null;
            if (MensajeCarga != null)
                MensajeCarga.dismiss();
            MensajeCarga = null;
        }
        super.onDestroy();
    }

    public void cargarResumenBusqueda() {
		
	}
    
    /**
     * Marks the screen cancelled, closes the error dialog and finishes the activity.
     */
    private void Cerrar()
	{
    
		cancel=true;
		MensajeError.dismiss();
		
		Exit();
	}
    
    
    /**
     * Called by the dialog's button. Runnables posted after this see cancel and skip drawing.
     */
    private void Cancelar()
	{

		MensajeCarga.dismiss();
		cancel=true;
	}
    
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
	    super.onRestoreInstanceState(savedInstanceState);
	}
    
    
    /**
     * Looks up the Google Maps app package. A missing package throws NameNotFoundException, which
     * leaves the result false.
     */
    public boolean isGoogleMapsInstalled()
    {
        boolean match=false;
        try
        {
            
        	this.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            match=true;
        } 
        catch(PackageManager.NameNotFoundException e)
        {
            
        }
         
        return match;
    }
	
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
