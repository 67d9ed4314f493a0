/*
 * Shows the stops of the selected Torrelavega route in a list and opens the Torrelavega
 * stop-estimate screen for a tapped stop. onCreate builds a loading dialog and an error dialog,
 * fills the header from the selected line and route, and then calls Buscar. Buscar shows the
 * loading dialog and starts a thread running buscarParadas, which copies the route's nodes into
 * the static paradas field and always posts mostrarParadas to the UI thread. That runnable fills
 * the list only when cancel is unset and always dismisses the dialog. The chosen stop is handed on
 * through Datos.NodeTorrelavegaTUSSeleccionado.
 */
package ttc.mobile.controllers.tus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import java.util.List;

import ttc.mobile.Clases.list_adapters.AdapterParadaTorrelavegaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.responses.torrelavega.routes.NodoTorrelavega;
import ttc.mobile.controllers.VistaPopup;

public class ParadasLineasTorrelavegaTUS extends Activity {

/**
 * Set by Cancelar and Cerrar and cleared by Buscar; only mostrarParadas reads it.
 */
boolean cancel;
boolean conexion;

/**
 * Static, so it survives this instance; written on the worker thread, read on the UI thread.
 */
static List<NodoTorrelavega> paradas;
private Context c;
private ListView listaParadas;

Dialog MensajeCarga;
private Runnable buscarParadas = null;
private Runnable mostrarParadas = null;

Dialog MensajeError = null;

private final AdapterView.OnItemClickListener paradaSelect = new AdapterView.OnItemClickListener() {
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (paradas != null) {
			// Position matches the index in paradas because the adapter receives the same list.
			NodoTorrelavega nodo = paradas.get(position);
			if (nodo != null) {
				Datos.NodeTorrelavegaTUSSeleccionado = nodo;
				// Uses the activity stored in c as the Intent context.
				Intent intent = new Intent(c, EstimacionParadaTorrelavegaTUS.class);
			 	((Activity) c).startActivityForResult(intent, 0);
			}
		}
	}
};

private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
	public void onClick(View v) {
		// Refresh repeats the load from the same selected route.
		Buscar();
	}
};


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.pantalla_paradas_linea_torrelavega_tus);
	    
	c = this;
	
	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	View layoutMensaje = inflater.inflate(R.layout.mensaje_info, null, false);
	View layoutCarga = inflater.inflate(R.layout.mensaje_carga, null, false);

	// Creación de la ventana de dialogo carga
	VistaPopup.Builder builder = new VistaPopup.Builder(this);
	builder.setVista(layoutCarga)
		.setPositiveButton("Cancelar", new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface di, int id) {
			// Dismisses the loading dialog and sets cancel so the pending fill is skipped.
			Cancelar();
		}
	});
	// cancel starts false here; Buscar clears it again before each search.
	cancel = false;
	MensajeCarga = builder.create();
	
	MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
		}
	});
	
	// Indicamos el mensaje
	TextView text = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
	text.setText("Obteniendo paradas ...");

	// Creación de la ventana de dialogo de error
	builder = new VistaPopup.Builder(this);
	builder.setVista(layoutMensaje)
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface di, int id) {
			Cancelar();
		}
	});
	
	MensajeError = builder.create();
	MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
		}
	});
	// Back on the error dialog finishes the activity through Cerrar.
	MensajeError.setOnKeyListener(teclaPulsadaError);

	ImageView BtnRefresh = (ImageView)findViewById(R.id.btnRefresh);
	BtnRefresh.setOnClickListener(this.btnRefreshListener);
	
	// Este hilo toma las paradas de la ruta seleccionada; no hace ninguna petición.
	buscarParadas = new Runnable() {
		public void run() {
			
			paradas = Datos.RouteTorrelavegaTUSSeleccionada.nodos;
			
			// Posted even after a cancel; the cancel check happens in mostrarParadas instead.
			runOnUiThread(mostrarParadas);
	    }
	};

	mostrarParadas = new Runnable() {
		public void run() {
			if (!cancel)
				cargarResultadosParadas();
			// Always dismisses, so the dialog closes whether or not the list was filled.
			MensajeCarga.dismiss();
	    }
	};
	
	setTitulo();
	setInfoLinea();

	// Needs the dialogs and runnables built above; calling it earlier would use null fields.
	Buscar();
	
}

private void setTitulo() {
	TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
	txtTitulo.setText("Urbanos | Listado de paradas");
}

public void Buscar() {
	// Clears an earlier cancel so this load can fill the list.
	cancel = false;
	MensajeCarga.show();
	
	// Every call starts a new thread; rapid refresh taps can overlap loads.
	Thread thread = new Thread(null, buscarParadas, "buscarParadas");
	thread.start();
}

public void setInfoLinea() {
	TextView txtLabelLinea = (TextView)findViewById(R.id.txtNumeroLinea);
	TextView txtTituloLinea = (TextView)findViewById(R.id.txtLinea);
	txtLabelLinea.setText(Datos.LineaTorrelavegaTUSSeleccionada.label);
	// Context.getColor(int) resolves the color from resources and needs API level 23 or later.
	txtLabelLinea.setBackgroundColor(c.getColor(R.color.ctl_secondary));
	txtTituloLinea.setText(Datos.LineaTorrelavegaTUSSeleccionada.nombre);
	TextView txtSubTituloLinea = (TextView)findViewById(R.id.txtSubLinea);
	// The header needs both LineaTorrelavegaTUSSeleccionada and RouteTorrelavegaTUSSeleccionada
	// set before this screen starts.
	txtSubTituloLinea.setText(Datos.RouteTorrelavegaTUSSeleccionada.nombre);
}

/**
 * When paradas is null the empty-list message is shown; exceptions are only logged and leave the
 * screen unchanged.
 */
public void cargarResultadosParadas() {
	try {
		if (paradas != null) {
	    	// Kept in a field so onResume can redraw it; null until the first successful fill.
	    	listaParadas = (ListView) (((Activity)c).findViewById(R.id.listContenido));
		   	listaParadas.setOverscrollHeader(null);
			listaParadas.setDividerHeight(0);
			listaParadas.setOverscrollFooter(null);
			listaParadas.setFastScrollEnabled (true);
			listaParadas.setFadingEdgeLength(0);
			listaParadas.setCacheColorHint(0);
		    
		    //Configuramos el controlador que pintará las filas de la lista
			AdapterParadaTorrelavegaTUS adapter = new AdapterParadaTorrelavegaTUS(c);
			adapter.setParadas(paradas);
			//Asignamos al control de lista el adaptador
			listaParadas.setAdapter(adapter);
			listaParadas.setOnItemClickListener(paradaSelect);
			
		} else {
			TextView text = (TextView) findViewById(R.id.textListaVacia);
			text.setTextColor(Color.BLACK);
			text.setText("En este momento no hay datos disponibles.");
		}
		
	} catch (final Exception ex) {
		Log.e("ParadasTUS", "Error al cargar paradas: " + ex.getMessage());
	}
}

@Override
  protected void onResume() {
    super.onResume();
 
    // Se invalidan las vistas para que la lista se redibuje.
    if (listaParadas != null)
    	listaParadas.invalidateViews();
 
  }

private void Cerrar() {
	// Cancelamos
	cancel = true;
	
	MensajeError.dismiss();
	
	finish();
}

private void Cancelar() {
	// Cancelamos
	MensajeCarga.dismiss();
	cancel = true;
}

@Override
public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);	
}

@Override
public void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
}


private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {

	public boolean onKey(DialogInterface dialog, int keyCoder,
			KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			Cerrar();
		
		// Returning true swallows every key sent to the error dialog, including non-back keys.
		return true;
	}
};

}
