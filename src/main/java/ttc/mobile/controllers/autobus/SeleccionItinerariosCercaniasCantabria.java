/*
 * Shows the itineraries of the line chosen on the previous screen and opens the position view for
 * the one the user taps. onCreate reads the bus type and route id from the intent extras, builds
 * the loading popup and calls Buscar. Buscar shows that popup and starts a worker thread running
 * cargarDatos. That runnable fetches the itineraries into the static resultado array and, unless
 * cancel is set, posts mostrarDatos to the UI thread, which fills the list through
 * cargarResultados and closes the popup. The static listaSelect reads resultado and TipoAutobus
 * when a row is tapped, which is why both fields are static.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.Clases.autobus.ItCercaniasCantabria;
import ttc.mobile.Clases.list_adapters.AdapterItinerarioCercanias;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class SeleccionItinerariosCercaniasCantabria extends Activity{


	Dialog MensajeCarga = null;
	Dialog MensajeError = null;

	private String IDRuta;
	private int IDEstacionOrigen;
	private int IDEstacionDestino;

	boolean obteniendoTarifas;
	boolean cancel;
	private boolean buscandoVuelta;
	Context activity;
	/**
	 * Static so the static listaSelect can read it; 1 means cercanías, 3 búho, and 2 is the
	 * fallback when no extras arrive, which leaves the title untouched and sends an empty
	 * TipoItinerario.
	 */
	private static int TipoAutobus = 0;
	/**
	 * Written by the worker thread and read on the UI thread and by listaSelect; being static, it
	 * is shared with any other instance of this screen.
	 */
	private static ItCercaniasCantabria resultado[];

	private Runnable cargarDatos;
	private Runnable mostrarDatos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabla_resultado);

		Bundle extras = getIntent().getExtras();
		activity = this;
		
		RelativeLayout v = (RelativeLayout)findViewById(R.id.relativeLayout1);
		v.setGravity(Gravity.CENTER);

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

		try
		{
			// Bundle.getInt returns 0 for a missing key, so the catch only runs when extras is
			// null.
			TipoAutobus = extras.getInt("TipoAutobus");
		}
		catch(Exception ex)
		{
			TipoAutobus = 2;
		}
		
		try
		{
			this.IDRuta = extras.getString("IDRuta");

			// Skipped when extras is null, since the exception is thrown before this assignment.
			Datos.RutaCercaniasSeleccionada = this.IDRuta;
		}
		catch(Exception ex)
		{
			this.IDRuta = "";
		}

		// SeleccionLineasCercaniasCantabria stores the tapped line here before starting this
		// screen; without it there is no name for the subtitle, so the screen closes at once.
		if(Datos.LineaCercaniasSeleccionada == null)
		{
			finish();
			return;
		}

		RelativeLayout barraInferior = (RelativeLayout) findViewById(R.id.barraInferior);
		barraInferior.setVisibility(View.GONE);

		TextView textox = (TextView) findViewById(R.id.txtSubtitulo);
		if(Datos.LineaCercaniasSeleccionada.Nombre.length() > 0)
		{
			textox.setText(Datos.LineaCercaniasSeleccionada.Nombre);
		}
		textox = (TextView) findViewById(R.id.txtSubtitulo2);
		textox.setText("Seleccione itinerario");

		MensajeCarga = builder.create();
		MensajeCarga.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		TextView t = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
		t.setText("Obteniendo líneas ...");

		MensajeCarga.setOnKeyListener(teclaPulsada);

		ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(btnRefreshListener);

		// Runs off the UI thread; cancel is checked only after the fetch returns, so a cancelled
		// or destroyed screen still waits for the call but does not post the result to its views.
		cargarDatos = new Runnable() {

			@Override
			public void run() {
				resultado = Datos.GetItinerariosPorRuta(IDRuta);

				if (cancel == false)
				{
					runOnUiThread(mostrarDatos);
				}
			}
		};

		mostrarDatos = new Runnable() {
			@Override
			public void run() {

				if (cancel == false)
					cargarResultados();

				// Dismissed even when cancelled so the popup does not outlive the load.
				MensajeCarga.dismiss();
			}
		};

		setTitulo(TipoAutobus);

		// Must come last: it shows MensajeCarga and starts cargarDatos, both assigned above.
		Buscar();
	}

	@Override
	protected void onDestroy() {
		// Stops a worker thread still fetching from posting mostrarDatos to this finished
		// activity.
		cancel = true;
		if (MensajeCarga != null)
			MensajeCarga.dismiss();
		super.onDestroy();
	}

	private void Buscar()
	{
		MensajeCarga.show();

		// Fire off a thread to do some work that we shouldn't do directly in the UI thread
		Thread thread = new Thread(null, cargarDatos, "cargarDatos"); 
		thread.start();								
	}

	private void setTitulo(int TipoAutobus)
	{
		TextView textoTitulo = (TextView) findViewById(R.id.txtTitulo);

		if(TipoAutobus == 1)
		{
			textoTitulo.setText("Cercanías | Línea");
		}

		if(TipoAutobus == 3)
		{
			textoTitulo.setText("Búho | Línea");
		}
	}

	private final DialogInterface.OnKeyListener teclaPulsada =new DialogInterface.OnKeyListener() {        

		@Override
		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				Cancelar();
				break;

			default:
			}
			// Returning true consumes every key, so the popup's own back handling is bypassed and
			// back acts only through Cancelar.
			return true;
		}
	};

	/**
	 * Sets cancel so any pending load is dropped; when neither buscandoVuelta nor
	 * obteniendoTarifas is set it closes the screen, returning to the line list.
	 */
	private void Cancelar()
	{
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

	public void cargarResultados()
	{
		try
		{
			// A null array shows the empty-list message; an empty but non-null array gets an
			// adapter with no rows.
			if (resultado != null) 
			{
				ListView lv = (ListView) ((Activity)activity).findViewById(R.id.listContenido);

				//Quitar las sombras
				lv.setOverscrollHeader(null);
				lv.setOverscrollFooter(null);

				lv.setFastScrollEnabled(true);
				lv.setFadingEdgeLength(0);
				// A cache colour hint of 0 (transparent) and a zero fading edge remove the dark
				// bands while scrolling.
				lv.setCacheColorHint(0);

				AdapterItinerarioCercanias ada = new AdapterItinerarioCercanias(activity);

				ada.setItinerarios(resultado);

				lv.setAdapter(ada);
				lv.setOnItemClickListener(listaSelect);
			}
			else
			{
				TextView textVc = (TextView) findViewById(R.id.textListaVacia);
				textVc.setTextColor(Color.BLACK);
				textVc.setText("En este momento no hay datos disponibles.");
			}
		}
		catch (Exception ex)
		{
			Log.e("SeleccionItinerariosCercaniasCantabria","Error: " + ex.getMessage());
		}
	}

	/**
	 * El metodo listaSelect es el encargado de gestionar la respuesta de la tabla cuando se
	 * pulsa en alguno de sus elementos.
	 */
	private final static AdapterView.OnItemClickListener listaSelect = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if (resultado != null)
			{
				// position indexes resultado directly, so row n opens resultado[n].
				ItCercaniasCantabria itinerario = resultado[position];

				//Obtener el IDItinerario
				String idItinerario = itinerario.idItinerario;
				String tipo = "";

				// Example: TipoAutobus 1 gives "CER", 3 gives "BUH", and any other value leaves
				// tipo empty.
				if(TipoAutobus == 1)
				{
					tipo = "CER";
				}

				if(TipoAutobus == 3)
				{
					tipo = "BUH";
				}

				Context cx = view.getContext();

				Intent intent = new Intent(cx,MostrarPosicionItinerarioCantabria.class);

				intent.putExtra("TipoItinerario", tipo);
				//Enviamos el ID del itinerario
				intent.putExtra("IDItinerario", idItinerario);

				//Parametros necesarios para Cercanias Cantabria
				intent.putExtra("operador",itinerario.Operador);
				intent.putExtra("linea",itinerario.Linea);
				intent.putExtra("trayectoida",itinerario.Linea);
				intent.putExtra("nombre",itinerario.Nombre);
				intent.putExtra("Color","#FFFFFF");


				//Lanzamos la nueva activity
				cx.startActivity(intent);
			}
		}
	};
}
