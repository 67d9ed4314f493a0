package ttc.mobile.controllers.autobus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.autobus.ParadaItinerarioCantabria;
import ttc.mobile.Clases.list_adapters.AdapterEstimacionParadaCercanias;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;
import ttc.mobile.api.responses.nodes.getEstimationByNodeLine.GetEstimationByNodeLineResponse;
import ttc.mobile.api.responses.nodes.getEstimationByNodeLoc.GetEstimationByNodeLocResponse;
import ttc.mobile.controllers.OnSwipeTouchListener;
import ttc.mobile.controllers.VistaPopup;

/**
 * Screen showing arrival estimates for the selected stop. It reads the stop, line and itinerary
 * from the static fields of Datos, and the title and request depend on TipoItinerario ("BUH" or
 * anything else).
 */
public class EstimacionParadaCer extends Activity{
	
	/******************************************************************************************************************************/
																	/** Propiedades **/
	/******************************************************************************************************************************/

	static AutobusCercanias[] estimaciones;
	/**
	 * Static, so it survives between instances and keeps the last parsed response. Buscar clears
	 * it before each request, so a failed or unsuccessful request leaves it null.
	 */
	static List<Estimation> estimations;

	/** Referencias objetos **/
	Context c;
	
	/** Threads **/
	private Runnable buscarEstimaciones = null;
	private Runnable mostrarEstimaciones = null;
	
	/** Dialogs **/
	Dialog MensajeCarga;
	/**
	 * Shown only when conexion is false once results are loaded. Its back key closes the whole
	 * activity.
	 */
	Dialog MensajeError = null;

	/** Otros **/
	boolean conexion;
	/**
	 * "BUH" selects the line-based request and the Búho title. Null or any other value takes the
	 * other branch.
	 */
	String TipoItinerario;
	/**
	 * Set to false in onCreate and at every Buscar. Cancelar or Cerrar set it true, which keeps
	 * the pending request from displaying results.
	 */
	boolean cancel;
	
	
	/******************************************************************************************************************************/
	                                                                 /** Activity **/
	/******************************************************************************************************************************/
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Establecemos el tipo de ventana (sin titulo).
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.pantalla_paso_parada_cer);
        
        //Obtiene el contexto de la activity
        this.c=this;
           
        //Obtenemos el gestor de inflado
        LayoutInflater li = (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        //Obtenemos el layout del popup//
        View vgMensajeError = li.inflate(R.layout.mensaje_info, null, false);
        //Creamos el builder//
        VistaPopup.Builder alertDialogBuilder = new VistaPopup.Builder(this);
        //Le pasamos el popup_layout//
        alertDialogBuilder.setVista(li.inflate(R.layout.mensaje_carga, null, false))
        //Establecemos el boton cancelar//
        .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
			// Cancel on the loading dialog hides it and blocks the pending callback from showing
			// results, but the request itself keeps running.
			public void onClick(DialogInterface dialog, int which) {
				Cancelar();
			}
		});
        
        /** Buttons **/
        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(btnRefreshListener);
        ImageView btnMap = (ImageView) findViewById(R.id.btnMap);
        btnMap.setOnClickListener(btnMapListener);
        btnFavorito = (ImageView) findViewById(R.id.btnFav);
        btnFavorito.setOnClickListener(btnFavoritoListener);
        
        /** Coger datos de ejecución anterior **/
        Bundle extras = getIntent().getExtras();
        try
        {
        	// A missing key returns null, which every check treats like a non-"BUH" type. No
        	// extras at all throws, and that falls back to "REG".
        	TipoItinerario = extras.getString("TipoItinerario");
        }
        catch(Exception ex)
        {
        	TipoItinerario = "REG";
        }
        
        //Booleano para controlar la cancelacion
        cancel=false;
        
        //Creamos el dialog de carga
        this.MensajeCarga = alertDialogBuilder.create();
        this.MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener(){
	        public void onDismiss(DialogInterface dialog) {
	        	
	        }
        });
        
        //Obtenemos el textoMensaje//
        TextView txt = (TextView)this.MensajeCarga.findViewById(R.id.mensajeCarga);
    	txt.setText("Obteniendo datos ...");

        //Creamos el builder del error//
        alertDialogBuilder = new VistaPopup.Builder(this);
        //Le pasamos el popup_layout//
        alertDialogBuilder.setVista(vgMensajeError)
        //Establecemos el boton aceptar//
        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Aceptar only dismisses the loading dialog and sets cancel, so the activity stays
				// open. Only the back key on this dialog closes it.
				Cancelar();
			}
		});

      //Creamos el dialog de error
        this.MensajeError = alertDialogBuilder.create();
        this.MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener()
        {   
	        @Override
	        public void onDismiss(DialogInterface dialog) {
	        	
	        }
        });
        //Le asignamos el escuchador de teclas//
        this.MensajeError.setOnKeyListener(teclaPulsadaError);
        
      //--**RUNNABLE BUSCAR **//
        buscarEstimaciones = new Runnable(){
        	
        	@Override
            public void run() {
        		/** Cargo las estimaciones del sitio cercanías/buho dependiendo de que cosa sea. **/
        		if(TipoItinerario != null && TipoItinerario.equals("BUH"))
        		{
        			// Runs on the worker thread started by Buscar. The result is kept in a field
        			// because cargarResultadosEstimaciones reads it later to decide whether to
        			// show "Sin conexión".
        			conexion = Datos.checkConexion(c);
        			if(!conexion) runOnUiThread(mostrarEstimaciones);
            		if(conexion)
            		{
            			ApiService apiService = ApiAdapter.getApiService();
                        // Realizar la petición a la API
            			try
                        {
                        	// Creamos la llamada
                            Call<GetEstimationByNodeLineResponse> call = apiService.getEstimationByNodeLine(
                            		"/Nodes/GetEstimationByNodeLine", 
                            		Integer.parseInt(Datos.IDParadaCercaniasSeleccionada), 
                            		Datos.LineaCercaniasSeleccionada.IDLinea);

                            // Ejecutar la petición en un hilo de fondo
                            call.enqueue(new Callback<GetEstimationByNodeLineResponse>() {
                                @Override
                                public void onResponse(Call<GetEstimationByNodeLineResponse> call, Response<GetEstimationByNodeLineResponse> response) {
                                    if (response.isSuccessful()) {
                                    	// Manejar la respuesta exitosa
                                        GetEstimationByNodeLineResponse lineResponse = response.body();
                                        
                                        // Hacer algo con la respuesta.
                                        if(lineResponse != null) {
                                    	 // Cargar la respuesta
                                    		estimations = new ArrayList<Estimation>();
                                    		// This endpoint returns one estimation for the
                                    		// selected line. It is wrapped in a one-element list
                                    		// so both branches feed the same loop.
                                    		estimations.add(lineResponse.getEstimationByNodeLineResult.publicEstimation.publicEstimation);

                                        }
                                    } else {
                                        // Manejar el error si la respuesta no es exitosa.
                                        Log.d("error", "El response no es exitoso");
                                    }
                                    //Lanzamos el thread de mostrar datos pero antes cerramos el dialog de carga.
                        			MensajeCarga.dismiss();
                        			//Control de cancel
                        			if(!cancel)runOnUiThread(mostrarEstimaciones);

                                }

                                @Override
                                public void onFailure(Call<GetEstimationByNodeLineResponse> call, Throwable t) {
                                	//Lanzamos el thread de mostrar datos pero antes cerramos el dialog de carga.
                        			MensajeCarga.dismiss();
                        			//Control de cancel
                        			if(!cancel)runOnUiThread(mostrarEstimaciones);
                        			// Manejar el fallo (error de conexión, etc.)
                                    Log.d("error", "Fallo en la llamada: " + t.getMessage());
                                }
                        	});
                        	
                        } catch (Exception e) {
                            // Manejar cualquier excepción que pueda ocurrir
                        	//Cerramos el dialog de carga.
                			MensajeCarga.dismiss();
                            // This catch runs on the worker thread, so the alert has to be posted
                            // to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mostrar un mensaje de error
                                	Utilidades.mostrarMensajeAlerta(EstimacionParadaCer.this, "Error obteniendo datos", "");
                                }
                            });
                        }
            		}
        		}
        		else
        		{
        			conexion = Datos.checkConexion(c);
        			if(!conexion) runOnUiThread(mostrarEstimaciones);
            		if(conexion)
            		{
            			ApiService apiService = ApiAdapter.getApiService();
                        // Realizar la petición a la API
            			try
                        {
                        	// Creamos la llamada
                            Call<GetEstimationByNodeLocResponse> call = apiService.getEstimationByNodeLoc(
                            		"/Nodes/GetEstimationByNodeLoc", 
                            		1, 
                            		Integer.parseInt(Datos.IDParadaCercaniasSeleccionada));

                            // Ejecutar la petición en un hilo de fondo
                            call.enqueue(new Callback<GetEstimationByNodeLocResponse>() {
                                @Override
                                public void onResponse(Call<GetEstimationByNodeLocResponse> call, Response<GetEstimationByNodeLocResponse> response) {
                                    if (response.isSuccessful()) {
                                    	// Manejar la respuesta exitosa
                                        GetEstimationByNodeLocResponse lineResponse = response.body();
                                        
                                        // Hacer algo con la respuesta.
                                        if(lineResponse != null) {
                                    	 // Cargar la respuesta
                                    		estimations = lineResponse.getGetEstimationByNodeLocResult().getEstimationDataList();

                                        }
                                    } else {
                                        // Manejar el error si la respuesta no es exitosa.
                                        Log.d("error", "El response no es exitoso");
                                    }
                                    //Lanzamos el thread de mostrar datos pero antes cerramos el dialog de carga.
                        			MensajeCarga.dismiss();
                        			//Control de cancel
                        			if(!cancel)runOnUiThread(mostrarEstimaciones);

                                }

                                @Override
                                public void onFailure(Call<GetEstimationByNodeLocResponse> call, Throwable t) {
                                	//Lanzamos el thread de mostrar datos pero antes cerramos el dialog de carga.
                        			MensajeCarga.dismiss();
                        			//Control de cancel
                        			if(!cancel)runOnUiThread(mostrarEstimaciones);
                        			// Manejar el fallo (error de conexión, etc.)
                                    Log.d("error", "Fallo en la llamada: " + t.getMessage());
                                }
                        	});
                        	
                        } catch (Exception e) {
                            // Manejar cualquier excepción que pueda ocurrir
                        	//Cerramos el dialog de carga.
                			MensajeCarga.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mostrar un mensaje de error
                                	Utilidades.mostrarMensajeAlerta(EstimacionParadaCer.this, "Error obteniendo datos", "");
                                }
                            });
                        }
            		}
        		}
        		
        		
            }
        };
        
      //--**RUNNABLE MOSTRAR **//
        mostrarEstimaciones = new Runnable(){
        	
        	// Dismiss is repeated here after the callbacks already dismissed the dialog.
        	// Dismissing a dialog that is not showing has no effect.
        	@Override
            public void run() 
        	{
        		//Cargamos los datos
        		if(!cancel)cargarResultadosEstimaciones();
        		
        		//Cerramos el dialog de carga
        		MensajeCarga.dismiss();
            }
        };
        
        /** Obtener dia de hoy e inicializarlo en el calendario **/
      	Calendar calendario = Calendar.getInstance();
      	int anio = calendario.get(Calendar.YEAR);
      	int mes = calendario.get(Calendar.MONTH) + 1; //Esto es necesario porque en enero, month es 0
      	int dia = calendario.get(Calendar.DAY_OF_MONTH);
      	//Lo ponemos en el formato pedido
      	SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
      	try {
      		formato.parse(anio+"-"+mes+"-"+dia);
      		
      	} catch (Exception e) {
      		Log.e("EstimacionParadaCer", "Error al convertir fecha en onCreate: " + e.getMessage());
      	}
      	
      	setTitulo();
      	setInfoParada();
      	Buscar();
    }
    
    /** Establecer el título de la página **/
    private void setTitulo()
    {
    	TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
    	
    	if(TipoItinerario != null && TipoItinerario.equals("BUH"))
    	{
    		txtTitulo.setText("Búho" + " | " + "Estimación paso");
    	}
    	else
    	{
    		txtTitulo.setText("Cercanías" + " | " + "Estimación paso");
    	}
    }
    
    /** Lanzar la búsqueda de estimaciones **/
    public void Buscar()
    {
		//Control de cancel
		cancel=false;
		estimations = null;
		//Lanzamos el dialog de carga
		MensajeCarga.show();
		
    	// A new thread is started on every Buscar, from the refresh button and from a downward
    	// swipe. It only builds and enqueues the request; the answer comes through the Retrofit
    	// callbacks.
    	Thread thread = new Thread(null,buscarEstimaciones,"buscarEstimaciones");
    	thread.start();
    }
    
    /** Establecer la información de la parada **/
	@SuppressWarnings("deprecation")
	public void setInfoParada()
	{
		TextView txtParada = (TextView) findViewById(R.id.txtParada);
		TextView txtId = (TextView) findViewById(R.id.txtID);
		// Square brackets in the stop name are shown as parentheses, for example "Centro [Norte]"
		// becomes "Centro (Norte)".
		txtParada.setText(Datos.NombreParadaCercaniasSeleccionada.replace('[', '(').replace(']', ')'));
		txtId.setText("");
		
		//Estado del fav
		boolean fav = false;
		fav = Datos.esParadaFavoritaCercanias(1, Datos.LineaCercaniasSeleccionada.Linea, Datos.LineaCercaniasSeleccionada.TrayectoIda, Datos.LineaCercaniasSeleccionada.Operador, Datos.IDParadaCercaniasSeleccionada);
		// SetFavorito writes only when the value differs from
		// ParadaItinerarioCantabria.esFavorita. Here it mostly sets the icon, and writes only if
		// the two favourite checks disagree.
		this.SetFavorito(fav);
	}
    
  /******************************************************************************************************************************/
                                                                    /** Cargadores **/
  /******************************************************************************************************************************/    

    /** Mostrar respuesta **/
  	public void cargarResultadosEstimaciones()
	{
		try
		{
			//Comprobar conexion
			if(!conexion)
			{
				//Obtenemos el textoMensaje
				TextView txtMensaje = (TextView)this.MensajeError.findViewById(R.id.mensajePopUp);
				txtMensaje.setText("Sin conexión");
				
				//Mostramos el popup
				this.MensajeError.show();
				//Fin
				return;
			}
			
			// Reset so the array is rebuilt only from the current estimations. If estimations is
			// null, nothing is listed and the waiting notice is shown.
			estimaciones = null;
			
			if(estimations != null) {
				List<AutobusCercanias> listaCercanias = new ArrayList<AutobusCercanias>();
				
				// Each estimation gives up to two rows, one for the first and one for the second
				// vehicle. A null vehicle is skipped, so an estimation can give zero, one or two
				// rows.
				for(Estimation estimation : estimations) {
					if(estimation.vhFirst != null) {
						AutobusCercanias c1 = new AutobusCercanias();
						
						c1.Linea = estimation.line;
						c1.Destino = estimation.vhFirst.destino;
						c1.MetrosParada = estimation.vhFirst.meters;
						// Seconds to minutes; the list is sorted by this value.
						c1.MinutosParada = (estimation.vhFirst.seconds/60);
						c1.Latitud =  estimation.vhFirst.latitude;
						c1.Longitud = estimation.vhFirst.longitude;
						
						listaCercanias.add(c1);
					}
					if(estimation.vhSecond != null){
						AutobusCercanias c2 = new AutobusCercanias();
						
						c2.Linea = estimation.line;
						c2.Destino = estimation.vhSecond.destino;
						c2.MetrosParada = estimation.vhSecond.meters;
						c2.MinutosParada = (estimation.vhSecond.seconds/60);
						c2.Latitud =  estimation.vhSecond.latitude;
						c2.Longitud = estimation.vhSecond.longitude;
						
						listaCercanias.add(c2);
					}
				}
				
				estimaciones = listaCercanias.toArray(new AutobusCercanias[listaCercanias.size()]);
			}
			
			
			/** Cargamos los datos de los autobuses que listaremos. **/
			boolean esperandoAutobuses = false;
			if(estimaciones != null)
			{
				//Ordenamos el array
				Arrays.sort(estimaciones, new Comparator<AutobusCercanias>(){
				    public int compare(AutobusCercanias a1, AutobusCercanias a2) {
				    	// Ascending by minutes. Arrays.sort on objects is stable, so ties keep the
				    	// order built above, with the first vehicle before the second of the same
				    	// line.
				    	if(a1.MinutosParada < a2.MinutosParada) return -1;
				    	if(a1.MinutosParada > a2.MinutosParada) return 1;
				        return 0;
				    }
				});
				
				/** Mostrar las estimaciones **/
				final ListView lst = (ListView)((Activity) c).findViewById(R.id.listContenido);
			
				//Propiedades del listado
				lst.setOverscrollHeader (null);
				lst.setDividerHeight(0);
				lst.setOverscrollFooter(null);
				lst.setFastScrollEnabled(true);
				lst.setFadingEdgeLength(0);
				// A transparent cache hint keeps the list background from showing a solid colour
				// while scrolling.
				lst.setCacheColorHint(0x00000000);
				
				final AdapterEstimacionParadaCercanias adapterE = new AdapterEstimacionParadaCercanias(c);
				//Asignamos las estimaciones al adapter
				adapterE.setEstimaciones(estimaciones);
				
				for(AutobusCercanias estim:estimaciones)
				{
					// Only buses not yet passed count. Any one of them hides the waiting notice,
					// and an empty line name is filled with the selected itinerary name.
					if(!estim.haPasado())
					{
						if(estim.Linea.length() == 0) estim.Linea = Datos.ItinerarioSeleccionado.Nombre;
						esperandoAutobuses = true;
					}
				}
				
				//Mostramos los resultados
				lst.setAdapter(adapterE);
				
	        	// The listener is attached again on every load. A swipe right closes the screen
	        	// and a swipe down refreshes.
	        	lst.setOnTouchListener(new OnSwipeTouchListener(c) {
	        		public void onSwipeRight(){
	        			Cerrar();
	        		}
	        		
	        		public void onSwipeBottom(){
	        			Buscar();
	        		}
	        		
	                public void onSwipeLeft() {
	                }
	                
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    // Touches go only to the gesture detector, and its result decides whether
	                    // the event counts as consumed.
	                    return gestureDetector.onTouchEvent(event);
	                }
	                
	                public void onSwipeTop() {
	                }
	    	    }); 
			}
			
			//Ocultar información de "esperando autobuses"
			RelativeLayout layoutAviso = (RelativeLayout)((Activity) c).findViewById(R.id.relAviso);
			
			//Comprobamos el numero de autobuses mostrar los aviso
			if(esperandoAutobuses)
			{
				//Ocultamos los avisos
				layoutAviso.setVisibility(View.GONE);
			}
			else
			{
				//Mostramos el aviso
				layoutAviso.setVisibility(View.VISIBLE);
			}
			
			/** Insertamos los últimos datos de búsqueda **/
			Datos.insertarBusquedaCercanias(Integer.toString(Datos.LineaCercaniasSeleccionada.Linea), Datos.LineaCercaniasSeleccionada.Nombre, Datos.CodigoItinerarioSeleccionado, Integer.toString(Datos.LineaCercaniasSeleccionada.TrayectoIda), Integer.toString(Datos.LineaCercaniasSeleccionada.Operador), Datos.IDParadaCercaniasSeleccionada, Datos.NombreParadaCercaniasSeleccionada, 0, 0);
		}
		catch(Exception ex)
		{
			// Any failure while building or showing the list is only logged. The screen keeps its
			// previous contents.
			Log.e("ParadasTUS", "Error al cargar paradas: " + ex.getMessage());
		}
	}
  	
    
  /******************************************************************************************************************************/
                                                                    /** Botones **/
  /******************************************************************************************************************************/
  	
  	/** Parada actual favorita. **/
  	private ImageView btnFavorito;
  	/**
  	 * Toggles the stored favourite state. It does nothing when no itinerary is selected.
  	 */
  	private final View.OnClickListener btnFavoritoListener = new View.OnClickListener() {     
        public void onClick(View v) {
        	/** Actualizamos el estado de la parada en la base de datos. **/
        	if(Datos.ItinerarioSeleccionado != null)
        	{
            	//Comprobamos su estado
            	boolean favorita = ParadaItinerarioCantabria.esFavorita(Integer.parseInt(Datos.ItinerarioSeleccionado.CodigoIda), Datos.ItinerarioSeleccionado.TrayectoIda, Datos.ItinerarioSeleccionado.Operador, Datos.IDParadaCercaniasSeleccionada);
            	//Seteamos el valor contrario
            	SetFavorito(!favorita);
        	}
        } 
    };
    
  /** Boton recargar. **/
  	private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {     
        public void onClick(View v) {
        	Buscar();
        } 
    };
    
    /** Boton mapa. **/
  	private final View.OnClickListener btnMapListener = new View.OnClickListener() {     
        public void onClick(View v) {
        	Intent i = new Intent(c, PosicionAutobusesCercanias.class);
            c.startActivity(i);
        } 
    };
    
  /******************************************************************************************************************************/
                                                                   /** Otros **/
  /******************************************************************************************************************************/
    
	/** Forzar el estado del favorito actual. **/
	public void SetFavorito(boolean fav)
	{
		// Requires Datos.ItinerarioSeleccionado to be non-null with a numeric CodigoIda and a
		// numeric stop ID, otherwise this throws.
		boolean favact = ParadaItinerarioCantabria.esFavorita(Integer.parseInt(Datos.ItinerarioSeleccionado.CodigoIda), Datos.ItinerarioSeleccionado.TrayectoIda, Datos.ItinerarioSeleccionado.Operador, Datos.IDParadaCercaniasSeleccionada);
  	
		//Comprobamos si hay que tocar algo
		if(fav != favact)
		{
			//Hay que actualizar algo
			ParadaItinerarioCantabria.setFavorita(fav, Integer.parseInt(Datos.ItinerarioSeleccionado.CodigoIda), Datos.ItinerarioSeleccionado.Nombre, Datos.CodigoItinerarioSeleccionado, Datos.ItinerarioSeleccionado.TrayectoIda, Datos.ItinerarioSeleccionado.Operador,Integer.parseInt(Datos.IDParadaCercaniasSeleccionada), Datos.NombreParadaCercaniasSeleccionada);
	  		
		}
    	// The icon follows the requested state, not a fresh read of what was stored.
    	if(fav == true){
    		//Seteamos su estado.
    		btnFavorito .setImageResource(R.drawable.btn_fav2_sel);
    	} else {
    		//Seteamos su estado.
    		btnFavorito .setImageResource(R.drawable.btn_fav);
    	}
    }
    
    /******************************************************************************************************************************/
                                                                 /** Metodos Salir **/
  /******************************************************************************************************************************/

    /** Escuchador de teclas del dialog de error **/
  	private final DialogInterface.OnKeyListener teclaPulsadaError=new DialogInterface.OnKeyListener()
	{ 
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			//Si es la tecla back cerramos la ventana.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				//Cerramos el activity
				Cerrar();
			}
			
	        // Every key is consumed, so the dialog never handles any key itself. Only back has an
	        // effect, and it closes the activity.
	        return true;
		}
	};
	
    /** Cerrar **/
	private void Cerrar(){
		//Control de cancel
		cancel=true;
		//Ocultamos el popUp
		this.MensajeError.dismiss();
        this.finish();
    }	
    
    /** Cancelar **/
	private void Cancelar(){
		// The request is not cancelled. Only its result is suppressed through the flag.
		this.MensajeCarga.dismiss();
		//Control de cancel
		cancel=true;
    }   
    
  /******************************************************************************************************************************/
                                                                /** Guardado de estados **/
  /******************************************************************************************************************************/
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; the selection lives in Datos and the static fields.
        super.onSaveInstanceState(outState);
    }
    
    @Override      
    public void onRestoreInstanceState(Bundle savedInstanceState) {      
      super.onRestoreInstanceState(savedInstanceState);
    }      
    
}
