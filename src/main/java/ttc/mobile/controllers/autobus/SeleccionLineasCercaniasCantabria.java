/*
 * Lists the lines of a town (cercanías) or the búho lines and, when one is tapped, records it in
 * Datos and opens SeleccionItinerariosCercaniasCantabria for it. onCreate reads the bus type, town
 * id and town name from the extras, builds a loading popup and an error popup, sets the titles and
 * calls Buscar. Buscar shows the loading popup and starts a thread running cargarDatos. That
 * runnable fills the static result array and, unless cancel is set, posts mostrarDatos to the UI
 * thread, which calls cargarResultados and closes the popup. The static listaSelect reads the same
 * static array and TipoAutobus when a row is tapped.
 */
package ttc.mobile.controllers.autobus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.Clases.list_adapters.AdapterLineaCercanias;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class SeleccionLineasCercaniasCantabria extends Activity{

	private Context activity;

	private String IDPoblacion;

	private int IDEstacionOrigen;
	private int IDEstacionDestino;

	boolean obteniendoTarifas;
	boolean cancel;
	
	private boolean buscandoVuelta;

	/**
	 * Static so the static listaSelect can read it; it keeps its value across instances, so a new
	 * screen starts with the previous result until its own load replaces it.
	 */
	private static LineaCantabria resultadoLineasCercaniasCantabria[] = null;
	
	Dialog MensajeCarga = null;
	Dialog MensajeError = null;

	private Runnable cargarDatos;
	private Runnable mostrarDatos;

	/**
	 * Static for the same reason; 1 selects cercanías by town, 3 búho lines, and 2 is the fallback
	 * when extras is null.
	 */
	private static int TipoAutobus = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabla_resultado);

		Bundle extras = getIntent().getExtras();
		activity = this;
		
		try
		{
			// getInt yields 0 for a missing key; the catch runs only on null extras, setting 2.
			TipoAutobus = extras.getInt("TipoAutobus");
		}
		catch(Exception ex)
		{
			TipoAutobus = 2;
		}
		
		try
		{
			this.IDPoblacion = extras.getString("IDPoblacion");
		}
		catch(Exception ex)
		{
			this.IDPoblacion = "";
		}
		
		String nombrecercanias = "";
		try
		{
			// Only used in the cercanías subtitle; stays empty when extras is null.
			nombrecercanias = extras.getString("NombrePoblacion");
		}
		catch(Exception ex)
		{
			
		}

		LayoutInflater inflater=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view= inflater.inflate(R.layout.mensaje_carga, null, false);
		View view2= inflater.inflate(R.layout.mensaje_info, null, false);

		VistaPopup.Builder builder = new VistaPopup.Builder(this);
		builder.setVista(view).setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Cancelar();
			}
		});

		VistaPopup.Builder builder2 = new VistaPopup.Builder(this);
		builder2.setVista(view2).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Cancelar();
			}
		});

		ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(btnRefreshListener);

		cancel = false;
		buscandoVuelta = false;

		MensajeCarga = builder.create();
		MensajeCarga.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		// Its Aceptar button calls Cancelar, which closes this screen when neither buscandoVuelta
		// nor obteniendoTarifas is set, so accepting the no-results message goes back.
		MensajeError = builder2.create();

		TextView t = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
		t.setText("Obteniendo rutas ...");

		MensajeCarga.setOnKeyListener(teclaPulsada);

		cargarDatos = new Runnable() {

			@Override
			public void run() {
				
				// Búho lines are not tied to a town, so an empty town id is passed. For any other
				// type the array is not reassigned and keeps whatever an earlier load left, null
				// at first.
				if(TipoAutobus == 1)
					resultadoLineasCercaniasCantabria = Datos.getLineasCercaniasCantabriaPorPoblacion(IDPoblacion,1);
				else if(TipoAutobus == 3)
					resultadoLineasCercaniasCantabria = Datos.getLineasCercaniasCantabriaPorPoblacion("",3);

				if (cancel == false)
				{
					runOnUiThread(mostrarDatos);
				}
			}
		};


		// This screen shows only one subtitle row and no bottom bar.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relSub2);
		rl.setVisibility(View.GONE);

		rl = (RelativeLayout) findViewById(R.id.barraInferior);
		rl.setVisibility(View.GONE);

		TextView text = (TextView) findViewById(R.id.txtSubtitulo);

		if(TipoAutobus == 1)
		{
			text.setText("Cercanías " + nombrecercanias);
		}
		else if(TipoAutobus == 3)
		{
			text.setText("Líneas Búho");
		}

		mostrarDatos = new Runnable() {
			@Override
			public void run() {

				if (cancel == false)
					cargarResultados();

				MensajeCarga.dismiss();
			}
		};

		setTitulo(TipoAutobus);

		// Called last because it needs MensajeCarga and cargarDatos, which are assigned above.
		Buscar();
	}

	/**
	 * Este metodo sirve para obtener los datos de las lineas
	 */
	private void Buscar()
	{
		MensajeCarga.show();

		// Fire off a thread to do some work that we shouldn't do directly in the UI thread
		Thread thread = new Thread(null, cargarDatos, "cargarDatos"); 
		thread.start();								
	}


	/**
	 * El metodo listaSelect es el encargado de gestionar la respuesta de la tabla cuando se
	 * pulsa en alguno de sus elementos.
	 */
	private final static AdapterView.OnItemClickListener listaSelect = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			Context cx = view.getContext();
			LineaCantabria linea;

			if (resultadoLineasCercaniasCantabria!=null)
			{
				//Creamos un objeto con la linea seleccionada
				linea = new LineaCantabria();
				linea.IDLinea = resultadoLineasCercaniasCantabria[position].IDLinea;
				linea.Nombre = resultadoLineasCercaniasCantabria[position].Nombre;
				linea.Linea = resultadoLineasCercaniasCantabria[position].Linea;
				linea.Operador = resultadoLineasCercaniasCantabria[position].Operador;
				linea.TrayectoIda = resultadoLineasCercaniasCantabria[position].TrayectoIda;
				linea.itinerarios = resultadoLineasCercaniasCantabria[position].itinerarios;
				
				//Guardamos en Datos que linea es la seleccionada
				Datos.LineaCercaniasSeleccionada = linea;
				Datos.NombreLineaCercaniasSeleccionada = linea.Nombre;
								
				Intent intent = new Intent(cx,SeleccionItinerariosCercaniasCantabria.class);
				
				intent.putExtra("operador",resultadoLineasCercaniasCantabria[position].Operador);
				intent.putExtra("linea",resultadoLineasCercaniasCantabria[position].Linea);
				intent.putExtra("trayectoida",resultadoLineasCercaniasCantabria[position].TrayectoIda);
				intent.putExtra("trayectovuelta",resultadoLineasCercaniasCantabria[position].TrayectoVuelta);

				// Forwarded so the next screen picks its title and the CER or BUH itinerary type;
				// IDLinea becomes that screen's IDRuta, the key it passes to
				// Datos.GetItinerariosPorRuta.
				intent.putExtra("TipoAutobus",TipoAutobus);
				intent.putExtra("IDRuta",resultadoLineasCercaniasCantabria[position].IDLinea);
				//Enviamos el color
				intent.putExtra("Color",resultadoLineasCercaniasCantabria[position].Color);

				//Lanzamos la nueva activity
				cx.startActivity(intent);
			}
		}
	};

	private void setTitulo(int TipoAutobus)
	{
		TextView textoTitulo = (TextView) findViewById(R.id.txtTitulo);

		if(TipoAutobus == 1)
		{
			textoTitulo.setText("Cercanías");
		}

		if(TipoAutobus == 3)
		{
			textoTitulo.setText("Búho");
		}
	}


	/**
	 * Este metodo es interceptar la tecla pulsada durante un proceso de carga de datos
	 */
	private final DialogInterface.OnKeyListener teclaPulsada =new DialogInterface.OnKeyListener() {        

		@Override
		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				Cancelar();
				break;

			default:
			}
			// Consumes every key while loading; only back acts, through Cancelar.
			return true;
		}
	};

	/**
	 * Closes the error popup and leaves the screen unless a return search is in progress; it also
	 * sets cancel so a pending load is not shown.
	 */
	private void Cerrar()
	{
		cancel = true;

		MensajeError.dismiss();
		
		if (buscandoVuelta == false)
		{
			finish();
		}
	}

	/**
	 * Este metodo es para cancelar una operación de carga
	 */
	private void Cancelar()
	{
		// Setting cancel makes a running cargarDatos drop its result instead of posting
		// mostrarDatos. With buscandoVuelta set, the origin and destination station ids swap and
		// that flag clears; with obteniendoTarifas set, only that flag clears; otherwise the
		// screen finishes.
		cancel = true;

		MensajeCarga.dismiss();

		if (buscandoVuelta == true)
		{
			//Nos vamos de vuelta
			int aux = IDEstacionOrigen;
			IDEstacionOrigen = IDEstacionDestino;
			IDEstacionDestino = aux;

			buscandoVuelta = false;
		}
		else if(obteniendoTarifas == true)
		{
			obteniendoTarifas = false;

		}
		else
		{
			finish();
		}
	}
	
	private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Buscar();
		}
	};

	/**
	 * Sirve para cargar los datos obtenidos por la clase Datos y guardados en
	 * resultadoLineasCercaniasCantabria[] y mostrarlos en la tabla correspondiente de la activity.
	 */
	public void cargarResultados()
	{
		try
		{

			// Null and empty arrays both open the no-results popup, and the list is left as it
			// was.
			if (resultadoLineasCercaniasCantabria == null || resultadoLineasCercaniasCantabria.length == 0)
			{
				TextView textErr = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
				textErr.setText("No se han encontrado resultados para su búsqueda");
				MensajeError.show();
			}
			else
			{
				if (resultadoLineasCercaniasCantabria != null && resultadoLineasCercaniasCantabria.length > 0) 
				{
					ListView lv = (ListView) ((Activity)activity).findViewById(R.id.listContenido);

					//Quitar las sombras
					lv.setOverscrollHeader(null);
					lv.setOverscrollFooter(null);

					lv.setFastScrollEnabled(true);
					lv.setFadingEdgeLength(0);
					lv.setCacheColorHint(0);

					AdapterLineaCercanias ada = new AdapterLineaCercanias(activity);

					ada.setLineas(resultadoLineasCercaniasCantabria);

					lv.setAdapter(ada);
					// Rows call listaSelect, which indexes the same static array by position.
					lv.setOnItemClickListener(listaSelect);
				}
				else
				{
					TextView textVc = (TextView) findViewById(R.id.textListaVacia);
					textVc.setTextColor(Color.BLACK);
					textVc.setText("En este momento no hay datos disponibles.");
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("SeleccionLineasCercaniasCantabria","Error: " + ex.getMessage());
		}
	}
}
