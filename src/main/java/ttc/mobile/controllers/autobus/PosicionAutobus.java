/*
 * Fetches the positions of buses heading to a chosen stop on a given itinerary and direction, and
 * shows them sorted by minutes to arrival. Building a PosicionAutobus, directly or through its
 * Builder, starts the fetch at once on a background thread. The result is stored in resultado and
 * handed to the main looper. There it either shows a toast and dismisses this dialog, or opens a
 * separate VistaPopup with the sorted list. The cancel flag, set by Cancel, is read after the
 * fetch returns and stops that hand-off.
 */
package ttc.mobile.controllers.autobus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Comparator;

import ttc.mobile.Clases.Maquetacion;
import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.autobus.ItinerarioCercaniasCantabria;
import ttc.mobile.Clases.autobus.ParadaItinerarioCantabria;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class PosicionAutobus extends Dialog
{
	Toast toast;
	private Context contexto;
	private Runnable cargarPosicion;
	private Runnable mostrarPosicion;
	private ProgressBar progressBar;
	private RelativeLayout contenedor;
	private TextView txtMensaje;
	private boolean cancel;
	private final ItinerarioCercaniasCantabria itinerario;
	private final ParadaItinerarioCantabria parada;
	private final boolean viendoVuelta;
	
	/**
	 * Written by the fetch thread and read by mostrarPosicion on the main thread; null means the
	 * fetch gave no data.
	 */
	private AutobusCercanias[] resultado=null;

	/**
	 * Both constructors assign itinerary, stop and direction before Inicializar, because the fetch
	 * thread it starts reads them at once; the caller only has to show the dialog.
	 */
	public PosicionAutobus(Context context, int theme, ParadaItinerarioCantabria paradaSeleccionada, ItinerarioCercaniasCantabria itinerarioSeleccionado, boolean esVuelta) 
	{
		super(context, theme);
		contexto = context;
		itinerario = itinerarioSeleccionado;
		parada = paradaSeleccionada;
		viendoVuelta = esVuelta;
		Inicializar();
	}

	public PosicionAutobus(Context context, ParadaItinerarioCantabria paradaSeleccionada, ItinerarioCercaniasCantabria itinerarioSeleccionado, boolean esVuelta)
	{
		super(context);
		contexto = context;
		itinerario = itinerarioSeleccionado;
		parada = paradaSeleccionada;
		viendoVuelta = esVuelta;
		Inicializar();
	}
	
	private void Inicializar()
	{
		// Built on the constructing thread and shown from the main looper only when resultado is
		// null.
		toast = Toast.makeText(contexto, "No se encontraron resultados", 2000);
		BuscarPosicion();
	}
	
	private void BuscarPosicion()
	{
		cargarPosicion = new Runnable()
		{
			@Override
			public void run()
			{
				// Blocking data call kept off the main thread; the stop is passed by its IDParada
				// and the direction by viendoVuelta.
				resultado = Datos.getPosicionAutobuses(itinerario, parada.IDParada, viendoVuelta);
				// A Cancel made while the fetch ran suppresses the display; the fetch itself is
				// not interrupted.
				if (!cancel)
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							mostrarPosicion();
						}
					});
			}
	    };
	    Thread thread =  new Thread(null, cargarPosicion, "cargarPosicion");
	    thread.start();
	}
	
	private void mostrarPosicion()
	{
		if (resultado == null)
		{
			//Error
			toast.show();
			Cancel();
		}
		else
		{
			//ordenando el listado de autobuses por minutos de parada
			Arrays.sort(resultado, new Comparator<AutobusCercanias>() {
		            @Override
		            public int compare(AutobusCercanias entry1, AutobusCercanias entry2) {
		                return (entry1.MinutosParada < entry2.MinutosParada) ? -1 : (entry1.MinutosParada > entry2.MinutosParada) ? 1 : 0;
		            }
		    });
			
			// The sorted buses go into a new popup headed with the itinerary and station names;
			// its Aceptar button dismisses only that popup.
			VistaPopup.Builder b = new VistaPopup.Builder(contexto);
			b.setVista(Maquetacion.getPosicionesAutobus(contexto, itinerario.Nombre, parada.NombreEstacion, resultado, true));
			b.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
            {
				public void onClick(DialogInterface dialog, int which) 
                {
                	dialog.dismiss();
                }
            });
			
			b.create().show();
		}
	}
	
	/**
	 * The flag is set before dismissing so a fetch still running skips its display.
	 */
	public void Cancel()
	{
		cancel=true;
		dismiss();
	}
	
	/**
	 * Assembles a PosicionAutobus from the posicion_autobus layout, an optional extra view and an
	 * optional positive button; create also starts the fetch, since it runs the constructor.
	 */
	public static class Builder 
	{
		private Context context;
        private String positiveButtonText;
        DialogInterface.OnClickListener positiveButtonClickListener;
        private View vista;
 
        public Builder(Context context) 
        {
            this.context = context;
            this.vista=null;
        }

        public Builder setVista(View v) 
        {
            this.vista=v;
            return this;
        }
        
        public View getVista()
        {
        	return vista;
        }
        
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) 
        {
        	this.positiveButtonText = context.getText(positiveButtonText).toString();
            this.positiveButtonClickListener = listener;
            return this;
        }
        
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) 
        {
        	this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        
        public PosicionAutobus create(ItinerarioCercaniasCantabria itinerario, ParadaItinerarioCantabria parada, boolean vuelta)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PosicionAutobus dialog = new PosicionAutobus(context, R.style.Dialog, parada, itinerario, vuelta);
            
            View layout = inflater.inflate(R.layout.posicion_autobus, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                                 ViewGroup.LayoutParams.WRAP_CONTENT));

            // Without setVista, relativeContenedor is left empty.
            if (vista!=null)
            {
	            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	            RelativeLayout r = (RelativeLayout)layout.findViewById(R.id.relativeContenedor);
	            r.addView(vista, p);
            }
            
            // Without a label the button is hidden; with a label but no listener it shows but has
            // no click handler.
            if (positiveButtonText!=null)
            {        	
	            ((Button) layout.findViewById(R.id.positiveButtonPopup)).setText(positiveButtonText);
	            if (positiveButtonClickListener != null) 
	            {
	                ((Button) layout.findViewById(R.id.positiveButtonPopup)).setOnClickListener(new View.OnClickListener() 
	                {
	                    public void onClick(View v) 
	                    {
	                        // Forwards the click as BUTTON_POSITIVE with the dialog being built,
	                        // so the listener can dismiss it.
	                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	                    }
	                });
	            }
            }
            else
            {
                	layout.findViewById(R.id.positiveButtonPopup).setVisibility(View.GONE);
            }
           
            dialog.setContentView(layout);
            return dialog;
        }
	}
}
