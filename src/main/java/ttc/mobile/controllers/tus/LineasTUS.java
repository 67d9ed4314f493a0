/*
 * Lists the urban bus lines and, once a line is picked, loads the stops of all its sublines before
 * opening the next screen. Both loads follow the same pattern. A loading dialog is shown, and a
 * background thread checks the connection and fetches data into shared fields. A UI runnable then
 * displays the result unless the cancel flag was set. onCreate must run first, because it builds
 * the dialogs and runnables and fills the static fields that the static item listener reads;
 * returning from any started screen clears the flag and reloads the lines.
 */
package ttc.mobile.controllers.tus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ttc.mobile.Clases.list_adapters.AdapterLineaTUS;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;
import ttc.mobile.controllers.feve.OpcionesFEVE;
import ttc.mobile.controllers.renfe.OpcionesRENFE;

public class LineasTUS extends Activity
{
	/**
	 * Static so the static lineaSelect listener can reach the activity; each onCreate overwrites
	 * it with the newest instance.
	 */
	static Context contexto;
	private Button btnBuscar;
	private Button btnLineas;	
	static LineaTUS[] lineas;
	private static ListView listaLineas;
	private Runnable buscarLineas = null;
	private Runnable mostrarLineas = null;
	private static Runnable buscarRutas = null;
	private Runnable mostrarRutas = null;
	static Thread hiloBuscarLineas = null;
	static Thread hiloBuscaRutas = null;
	static Dialog MensajeCarga = null;
	Dialog MensajeError = null;
	/**
	 * Written by whichever background runnable ran last, then read on the UI thread to choose
	 * between the error dialog and the list.
	 */
	boolean conexion;
	/**
	 * Set by Cancelar and Cerrar and cleared before each new load; checked before posting to the
	 * UI thread and again inside the UI runnables, since a cancel can arrive in between.
	 */
	boolean cancel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.pantalla_lineas_tus);
		contexto = this;
		
		LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vistaCarga = layoutInflater.inflate(R.layout.mensaje_carga, null, false);
		View vistaError = layoutInflater.inflate(R.layout.mensaje_info, null, false);
		
		VistaPopup.Builder b = new VistaPopup.Builder(LineasTUS.this);
		b.setVista(vistaCarga).setPositiveButton("Cancelar", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				Cancelar();
			}
		});
		
		cancel = false;
		MensajeCarga = b.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogo)
			{
				
			}
		});
		
		((TextView)MensajeCarga.findViewById(R.id.mensajeCarga)).setText("Obteniendo lineas ...");
		
		
		VistaPopup.Builder c = new VistaPopup.Builder(LineasTUS.this);
		c.setVista(vistaError).setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				Cancelar();
			}
		});
		
		MensajeError = c.create();
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogo)
			{
				
			}
		});
		
		MensajeError.setOnKeyListener(teclaPulsadaError);
		
		buscarLineas = new Runnable ()
		{
			@Override
			public void run()
			{
				conexion = Datos.checkConexion(contexto);
				if (conexion)
					lineas = Datos.getLineasTUS(true);

				if (!cancel)
					runOnUiThread(mostrarLineas);	        	
			}
	    };		   
		
		
		mostrarLineas = new Runnable()
		{
			@Override
			public void run()
			{	
				if (!cancel)
				{
					cargarResultadosLineas();
				}
				
				// Dismissed whether or not the flag is set, in case a cancel came after the post.
				MensajeCarga.dismiss();
			}
		};
		
		buscarRutas = new Runnable ()
		{
			@Override
			public void run()
			{
				conexion = Datos.checkConexion(contexto);
				if (conexion)
				{
					//juntando las paradas de todas las sublineas de la linea seleccionada
					ArrayList<ParadaTUS> listaParadas = new ArrayList<ParadaTUS>();
					ParadaTUS paradas[];
					for (int i=0; i<Datos.LineaTUSSeleccionada.Sublineas.size(); i++)
					{
						ParadaTUS[] paradasTmp = Datos.getParadasLineaTUS(Datos.LineaTUSSeleccionada.Label, Datos.LineaTUSSeleccionada.Sublineas.get(i).Sublinea);
						if (paradasTmp!=null)
						{
							for (int j=0; j<paradasTmp.length; j++)
							{
								listaParadas.add(paradasTmp[j]);
							}
						}
					}
							
					paradas = new ParadaTUS[listaParadas.size()];
					for (int i=0; i<listaParadas.size(); i++)
					{
						paradas[i] = listaParadas.get(i);
					}
							
					// Skipped without a connection, so the line keeps whatever stops it had
					// before.
					Datos.LineaTUSSeleccionada.setParadas(paradas);
				}
				if (!cancel)
					runOnUiThread(mostrarRutas);        	
			}
	    };
	    
	    mostrarRutas = new Runnable()
		{
			@Override
			public void run()
			{	
				if (!cancel)
				{
					if (MensajeCarga!=null)
					{
						try
						{
							MensajeCarga.dismiss();
						}
						catch (Exception ex)
						{}
					}
					// Several sublines lead to a route chooser; otherwise the first subline
					// becomes the selected route and its stops open directly. Both screens are
					// started for a result, so onActivityResult reloads the lines on return.
					if (Datos.LineaTUSSeleccionada.Sublineas.size()>1)
					{
						Intent myIntent = new Intent(contexto, RutasLineaTUS.class);
						((Activity)contexto).startActivityForResult(myIntent, 0);
					}
					else
					{						
						Datos.RutaTUSSeleccionada = Datos.LineaTUSSeleccionada.Sublineas.get(0);
						Intent myIntent = new Intent(contexto, ParadasLineasTUS.class);
						((Activity)contexto).startActivityForResult(myIntent, 0);
					}
				}
			}
		};
		
		setTitulo();
		MensajeCarga.show();
		Thread thread =  new Thread(null, buscarLineas, "buscarLineas");
    	thread.start();
	}
	
	private void setTitulo()
	{
		TextView txtOrigenDestino = (TextView)findViewById(R.id.txtTitulo);
		txtOrigenDestino.setText("T.U.S. | Listado de lineas");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
    	// Runs for any return, whatever the result code, refetching the lines with the loading
    	// dialog shown.
    	cancel = false;
    	MensajeCarga.show();

		Thread thread =  new Thread(null, buscarLineas, "buscarLineas");
    	thread.start();
	}

	public void cargarResultadosLineas() 
	{		
		try
		{
			// With a connection but null lineas nothing is shown and the list keeps its previous
			// contents.
			if (!conexion)
			{
				TextView txtMensaje = (TextView)MensajeError.findViewById(R.id.mensajePopUp);
				txtMensaje.setText("Sin conexi\u00f3n");
				MensajeError.show();
			}
			else if (lineas!=null)
			{
				listaLineas = (ListView) ((Activity)contexto).findViewById(R.id.listContenido);
		       
				listaLineas.setOverscrollHeader(null);
				listaLineas.setOverscrollFooter(null);        
				listaLineas.setFastScrollEnabled(true);
				listaLineas.setFadingEdgeLength(0); 
				listaLineas.setDividerHeight(0);
				listaLineas.setCacheColorHint(0x00000000);
				
		        AdapterLineaTUS adapter = new AdapterLineaTUS(contexto);
		        adapter.setLineas(lineas);
		        listaLineas.setAdapter(adapter);
				listaLineas.setOnItemClickListener(lineaSelect);
			}
		}
		catch (Exception ex)
		{
			Log.e("LineasTUS","Error al cargar lineas: "+ex.getMessage());
		}
	}
	
	private static AdapterView.OnItemClickListener lineaSelect = new AdapterView.OnItemClickListener()
    {
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) 
		{
			if (lineas!=null)
			{
				// pos indexes lineas directly, which matches the rows because the adapter was
				// given this same array.
				LineaTUS linea = lineas[pos];
		   
				if (linea != null)
				{
					try
					{
						// The single loading dialog is reused with a new message; any failure here
						// is ignored so the route fetch still starts.
						if (MensajeCarga!=null)
							MensajeCarga.dismiss();					
						TextView txtMensaje = (TextView)MensajeCarga.findViewById(R.id.mensajeCarga);
						txtMensaje.setText("Obteniendo datos ...");
						MensajeCarga.show();
					}
					catch (Exception ex)
					{}
					// Stored in Datos so buscarRutas and the following screens read the same line.
					Datos.LineaTUSSeleccionada = linea;
					((LineasTUS)contexto).cancel = false;
					Thread thread =  new Thread(null, buscarRutas, "buscarRutas");
			    	thread.start();
				}
			}
		}
    };
	
	private DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// Back closes the activity; returning true consumes every key, so other keys do
			// nothing while the error dialog is open.
			if (event.getKeyCode()==KeyEvent.KEYCODE_BACK)
				Cerrar();
				
			return true;
		}
	};
    
	private View.OnClickListener btnLineasListener = new View.OnClickListener()
    {
		public void onClick(View v) 
		{
			Intent myIntent = new Intent(LineasTUS.this, OpcionesFEVE.class);
			LineasTUS.this.startActivityForResult(myIntent, 0);
		}
    };
    
    private View.OnClickListener btnBuscarListener = new View.OnClickListener()
    {
    	public void onClick(View v) 
		{
    		Intent myIntent = new Intent(LineasTUS.this, OpcionesRENFE.class);
			LineasTUS.this.startActivityForResult(myIntent, 0);
		}
    };
    
    /**
     * The flag is set first so any pending UI runnable does nothing as the activity finishes.
     */
    private void Cerrar()
    {
    	cancel = true;
    	MensajeError.dismiss();
    	finish();
    }
    
    /**
     * Only the dialog and the flag change; a running fetch thread continues and its result is
     * dropped.
     */
    private void Cancelar()
    {
    	MensajeCarga.dismiss();
    	cancel = true;
    }
    
    /**
     * Nothing extra is saved, so after recreation onCreate fetches the lines again.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    } 
 
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
       super.onRestoreInstanceState(savedInstanceState);
    }
}
