package ttc.mobile.controllers.tus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.list_adapters.AdapterEstimacionParadaTorrelavegaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;
import ttc.mobile.api.responses.torrelavega.estimationByNode.GetEstimationByNodeTorrelavegaResponse;
import ttc.mobile.controllers.OnSwipeTouchListener;
import ttc.mobile.controllers.VistaPopup;

/**
 * Shows the arrival estimations for the stop in Datos.NodeTorrelavegaTUSSeleccionado, which must
 * be set before this activity starts because onCreate reads it through setInfoParada.
 */
public class EstimacionParadaTorrelavegaTUS extends Activity
{
	/**
	 * Flag to know if exists connection
	 */
	boolean conexion;
	
	/**
	 * Flag to know if exit button was clicked
	 */
	boolean cancel;
	
	/**
	 * Dialog to show loading message
	 */
	Dialog MensajeCarga;

	/**
	 * Dialog to show error message
	 */
	Dialog MensajeError = null;
	
	/**
	 * Context of the application
	 */
	Context c;
	
	/**
	 * Thread to search time estimations of a stop
	 */
	private Runnable buscarEstimaciones = null;
	
	/**
	 * Thread to show time estimations of a stop
	 */
	private Runnable mostrarEstimaciones = null;
		
	/**
	 * List of estimations of a stop
	 */
	static List<Estimation> estimaciones;
	
	/**
	 * Listener of pressed key in the dialog of error message
	 */
	private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Returning true consumes every key on the error dialog; only Back acts, closing
				// the whole screen.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					Cerrar();
				}
                 
				return true;
			}
	};
	
	
	/**
	 * Favorite button
	 */
	private ImageView btnFavorito;
	
	/**
	 * Listener of favorite button.
	 * Notify the favorite stop
	 *
	 */
	private final View.OnClickListener btnFavoritoListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (Datos.NodeTorrelavegaTUSSeleccionado != null){
				// Toggles the stored favourite flag; SetFavorito writes it to the node and swaps
				// the icon.
				SetFavorito(!Datos.NodeTorrelavegaTUSSeleccionado.esFavorita());
			}
		}
	};
	
	/**
	 * Listener of refresh button.
	 * Notify to the application to refresh the results
	 * 
	 */
	private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Buscar();
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//inflate the layout xml.
		setContentView(R.layout.pantalla_paso_parada_tus);
		
		c=this;
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		/*
		 * view of the error message dialog
		 */
		View vista = inflater.inflate(R.layout.mensaje_info, null ,false);
		VistaPopup.Builder builder = new VistaPopup.Builder(this);
		
		/*
		 * view of the loading message dialog
		 */
		View vistaCarga = inflater.inflate(R.layout.mensaje_carga, null ,false);
		builder.setVista(vistaCarga)
			   .setPositiveButton("Cancelar", (dialog, id) -> Cancelar());
		
		final ImageView btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(btnRefreshListener);
		
		btnFavorito = (ImageView)findViewById(R.id.btnFav);
		btnFavorito.setOnClickListener(btnFavoritoListener);
		
		// cancel is cleared here and again at the start of every refresh.
		cancel = false;
		
		MensajeCarga = builder.create();
		
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		
		TextView textCarga = (TextView)MensajeCarga.findViewById(R.id.mensajeCarga);
		textCarga.setText("Obteniendo datos ...");
		
		
		VistaPopup.Builder builder2 = new VistaPopup.Builder(this);
		builder2.setVista(vista)
			   .setPositiveButton("Aceptar", new DialogInterface.OnClickListener(){
				   public void onClick(DialogInterface dialog, int id){
					 Cancelar();
				   }
				});
		MensajeError = builder2.create();
		
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		MensajeError.setOnKeyListener(teclaPulsadaError);
		
		buscarEstimaciones = new Runnable()
		{
			@Override
			public void run() {
				conexion = Datos.checkConexion(c);
								
				// Without a connection the display runnable is posted directly, so the
				// no-connection message is shown and the loading dialog is closed.
				if (conexion)
				{
					try {
						ApiService apiService = ApiAdapter.getApiService();
						try {
							String typeParam = "/Nodes/Torrelavega/GetEstimationByNode";
							int nodeTypeParam = Datos.NodeTorrelavegaTUSSeleccionado.id._tipo;
							int nodeValueParam = Datos.NodeTorrelavegaTUSSeleccionado.id.num;
							Call<GetEstimationByNodeTorrelavegaResponse> call = apiService.getEstimationByNodeTorrelavega(typeParam, nodeTypeParam, nodeValueParam);

							call.enqueue(new Callback<GetEstimationByNodeTorrelavegaResponse>() {
								@Override
								public void onResponse(
										Call<GetEstimationByNodeTorrelavegaResponse> call,
										Response<GetEstimationByNodeTorrelavegaResponse> response) {
									estimaciones = null;
									if (response.isSuccessful()) {
										if(response.body() != null){
											estimaciones = response.body().entity.estimations;
											// Drops entries whose first vehicle destination is the
											// text "null", not a null reference. This needs a
											// mutable list and a non-null vhFirst in every entry.
											estimaciones.removeIf(estimation -> estimation.vhFirst != null && estimation.vhFirst.destino.equals("null"));
										}
									} else {
										MensajeCarga.dismiss();
										Log.d("error", "El response no es exitoso");
									}
									if (!cancel) {
										// Runs the display on the UI thread whichever thread
										// delivers the callback. It is skipped when the user has
										// already cancelled.
										runOnUiThread(mostrarEstimaciones);
									}
								}

								@Override
								public void onFailure(Call<GetEstimationByNodeTorrelavegaResponse> call, Throwable t) {
									// On failure the loading dialog closes, the list is cleared and
									// the empty-list message is shown.
									MensajeCarga.dismiss();
									Log.d("error", "Fallo en la llamada: " + t.getMessage());
									estimaciones = null;
									if (!cancel) {
										runOnUiThread(mostrarEstimaciones);
									}
								}
							});
						}
						catch (Exception err)
						{
							MensajeCarga.dismiss();
						}
				  } catch (Exception err){
						Log.e("Error", err.getMessage());
				  }
				} else {
					runOnUiThread(mostrarEstimaciones);
				}
			}
		};
		
		mostrarEstimaciones = new Runnable()
		{
			@Override
			public void run() {

				// cancel is checked again here because Cancelar may set it after the runnable was
				// posted. The dialog is dismissed either way.
				if (!cancel)
				{
					cargarResultadosEstimaciones();
				}
				MensajeCarga.dismiss();
			}
		};

		setTitulo();
		setInfoParada();
		Buscar();
		
    }

	/**
	 * Set the text of title of component
	 */
	private void setTitulo(){
		TextView txtTitulo = (TextView)findViewById(R.id.txtTitulo);
		txtTitulo.setText("Urbanos | Estimación paso");
	}
	
	/**
	 * Thread to load time estimations of a stop
	 */
	public void Buscar() {
		cancel = false;
		MensajeCarga.show();
		// Every refresh starts a new thread, so requests can overlap; the last response to arrive
		// decides estimaciones.
		Thread thread = new Thread (null, buscarEstimaciones, "buscarEstimaciones");
		thread.start();
	}
	
	/**
	 * Set name of the stop selected in the component
	 */
	public void setInfoParada(){
		TextView txtParada = (TextView)findViewById(R.id.txtParada);
		// Square brackets are shown as parentheses, e.g. "Centro [A]" becomes "Centro (A)".
		txtParada.setText(Datos.NodeTorrelavegaTUSSeleccionado.nombre.replace('[', '(').replace(']', ')'));
		SetFavorito(Datos.NodeTorrelavegaTUSSeleccionado.esFavorita());
	}

	
	public void cargarResultadosEstimaciones(){
	  try
	  {
		if (!conexion)
		{
			TextView txtMensaje = (TextView)MensajeError.findViewById(R.id.mensajePopUp);
			txtMensaje.setText("Sin conexión");
			MensajeError.show();
			return;
		}
		else
		{
			// estimaciones is static, so it keeps the last list loaded by any instance of this
			// screen; it is null when the last request failed or returned no body.
			if (estimaciones != null)
			{
				ListView listaEstimaciones = (ListView)((Activity)c).findViewById(R.id.listContenido);
				listaEstimaciones.setOverscrollHeader(null);
				listaEstimaciones.setDividerHeight(0 );
				listaEstimaciones.setOverscrollFooter(null);
				listaEstimaciones.setFastScrollEnabled(true);
				listaEstimaciones.setFadingEdgeLength(0);
				listaEstimaciones.setCacheColorHint(0);
				
				AdapterEstimacionParadaTorrelavegaTUS adapter = new AdapterEstimacionParadaTorrelavegaTUS(c);
				adapter.setEstimaciones(estimaciones);
				listaEstimaciones.setAdapter(adapter);
				
				/*
				 * detect swipe
				 */
				listaEstimaciones.setOnTouchListener(new OnSwipeTouchListener(c){
					
					// Swipe right closes the screen and swipe down refreshes; left and up are
					// ignored.
					public void onSwipeRight() {
						Cerrar();
					}
					public void onSwipeLeft() {
					}
					public void onSwipeBottom() {
						Buscar();
					}

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return gestureDetector.onTouchEvent(event);
					}

					@Override
					public void onSwipeTop() {						
					}
				});
				
				// An empty list, including one emptied by the filter above, still gets an adapter;
				// only the message tells the user that nothing came back.
				if (estimaciones.size() == 0){
					TextView text = (TextView)findViewById(R.id.textEmptyList);
					text.setTextColor(Color.BLACK);
					text.setText("En este momento no hay datos disponibles para esta parada.");
				} else {
					((TextView)findViewById(R.id.textEmptyList)).setText("");
				}
				
			}
			else
			{
				((ListView)findViewById(R.id.listContenido)).setAdapter(null);
				TextView text = (TextView)findViewById(R.id.textEmptyList);
				text.setTextColor(Color.BLACK);
				text.setText("En este momento no hay datos disponibles para esta parada.");
			}
		}
	  }
	  catch (Exception err)
	  {
		 Log.e("ParadasTUS","Error al cargar paradas: " + err.getMessage());
	  }
	}

	/**
	 * Set the favorite stop. If it´s favorite, check the star button.
	 * @param esverdadero
	 */
	public void SetFavorito(boolean esverdadero)
	{
		Datos.NodeTorrelavegaTUSSeleccionado.setFavorita(esverdadero);
		if (esverdadero)
			btnFavorito.setImageResource(R.drawable.btn_fav2_sel);
		else
			btnFavorito.setImageResource(R.drawable.btn_fav);
	}
	
	/**
	 * Close the estimations screen and cancel all processes.
	 */
	private void Cerrar()
	{
		// Set before finish so a response arriving later does not post to the closed screen.
		cancel = true;		
		MensajeError.dismiss();
		
		finish();
	}
	
	/**
	 * Close the loading dialog on pressing the cancel button
	 */
	private void Cancelar()
	{
		// Only hides the loading dialog; the screen stays open.
		MensajeCarga.dismiss();
		cancel = true;
	}

	@Override
	protected void onDestroy()
	{
		MensajeCarga.dismiss();
		super.onDestroy();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	}

}
