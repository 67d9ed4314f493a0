package ttc.mobile.controllers.tus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.list_adapters.AdapterEstimacionParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;
import ttc.mobile.api.responses.nodes.getEstimationByNodeLoc.GetEstimationByNodeLocResponse;
import ttc.mobile.controllers.OnSwipeTouchListener;
import ttc.mobile.controllers.VistaPopup;

/**
 * Same screen as the Santander variant, but the estimates come through Retrofit for
 * Datos.NodeTUSSeleccionado. That node must be set before the screen starts, because onCreate
 * reads it without a null check.
 */
public class EstimacionParadaTUS extends Activity {

    //*** VARIABLES
    Context c; //contexto de la pantalla
    /**
     * Static, so every instance of this screen shares the last result. It is written in the
     * Retrofit callback and read in cargarResultadosEstimaciones.
     */
    static List<Estimation> estimaciones; //Lista de estimaciones
    /**
     * Loading dialog of this instance.
     */
    Dialog MensajeCarga; //Ventana de procesando...
    Dialog MensajeError = null; //Ventana de error
    boolean cancel; //True = cancelar el proceso
    private ImageView btnFavorito; //Botón de fav de la parada
    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------

    //Runnable que lanza en un hilo paralelo la petición de estimaciones al webservice
    private Runnable buscarEstimaciones = null;
    private Runnable mostrarEstimaciones = null; //Runnable que muestra las estimaciones
    /**
     * Evento de la activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_paso_parada_tus);

        c = this;

        LayoutInflater inflaterCargaPopUp = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpRateApp = inflaterCargaPopUp.inflate(R.layout.mensaje_info, null, false);


        LayoutInflater li = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View MensajeProcesando = li.inflate(R.layout.mensaje_carga, null, false);

        //Ventana de procesando con el botón de cancelar
        VistaPopup.Builder builderProcesando = new VistaPopup.Builder(this);
        builderProcesando.setVista(MensajeProcesando).setPositiveButton("Cancelar", (dialog, id) ->
                Cancelar());

        //ESCUCHADORES CLICK DE LOS BOTONES
        ImageView btn = (ImageView) findViewById(R.id.btnRefresh);
        btn.setOnClickListener(btnRefreshListener);
        btnFavorito = (ImageView) findViewById(R.id.btnFav);
        btnFavorito.setOnClickListener(btnFavoritoListener);

        // Cerrar and Cancelar set this flag to true; Buscar clears it for each new request.
        cancel = false;
        estimaciones = null;

        //crea la ventana de procesando
        MensajeCarga = builderProcesando.create();
        MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        //Obtengo el TextView del mensaje de procesando para cambiar el texto que muestra por defecto
        TextView msgCarga = ((TextView) MensajeCarga.findViewById(R.id.mensajeCarga));
        msgCarga.setText("Obteniendo datos ...");

        //declara las variables para el mensaje del error
        VistaPopup.Builder builder = new VistaPopup.Builder(this);
        builder.setVista(popUpRateApp)
                .setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Cancelar();
                            }
                        });
        MensajeError = builder.create();

        MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // Back on the error popup closes the whole screen. The listener returns true for every
        // key, so no key reaches the dialog's own handling.
        MensajeError.setOnKeyListener(teclaPulsadaError);

        //Instacia del Runnable donde obtiene las estimaciones
        buscarEstimaciones = new Runnable() {
            // This thread only builds and enqueues the call. enqueue returns at once and Retrofit
            // runs the request on its own executor, so the thread ends before the answer arrives.
            // On Android, Retrofit delivers enqueue callbacks on the main thread.
            public void run() {
                ApiService apiService = ApiAdapter.getApiService();
                Call<GetEstimationByNodeLocResponse> call;
                try{
                    call =
                        apiService.getEstimationByNodeLoc("/Nodes/GetEstimationByNodeLoc",1,Datos.NodeTUSSeleccionado.id.num);
                    call.enqueue(new Callback<GetEstimationByNodeLocResponse>() {
                    @Override
                    public void onResponse(Call<GetEstimationByNodeLocResponse> call, Response< GetEstimationByNodeLocResponse > response) {
                        if (response.isSuccessful()) {

                            // A successful response with no body leaves estimaciones as it was, so
                            // the previous list is drawn again.
                            if (response.body() != null){
                                estimaciones = response.body()
                                        .getGetEstimationByNodeLocResult()
                                        .getEstimationDataList();
                                //Descarta las estimaciones sin destino
                                estimaciones.removeIf(estimation -> estimation.vhFirst != null && estimation.vhFirst.destino.equals("null"));
                            }
                        } else {
                            // Closed here too. When not cancelled, mostrarEstimaciones still runs
                            // afterwards and redraws from whatever estimaciones holds.
                            MensajeCarga.dismiss();
                            Log.d("error", "El response no es exitoso");
                        }
                        // Reached for both successful and HTTP error responses, but not for
                        // network failures.
                        if(!cancel)
                            runOnUiThread(mostrarEstimaciones);
                    }

                    @Override
                    public void onFailure(Call<GetEstimationByNodeLocResponse> call, Throwable t) {
                        // On a network failure the dialog is closed, the list is cleared and the
                        // empty-data message is shown.
                        MensajeCarga.dismiss();
                        Log.d("error", "Fallo en la llamada: " + t.getMessage());
                        estimaciones = null;
                        if (!cancel)
                            runOnUiThread(mostrarEstimaciones);
                    }
                });
            }catch (Exception e) {
                    // Exceptions while building or enqueuing the call only close the loading
                    // dialog; nothing is shown to the user.
                    MensajeCarga.dismiss();
                }
            }
        };

        //Instacia del Runnable donde muestra las estimaciones u ocurre un error
        mostrarEstimaciones = new Runnable() {
            public void run() {
                if (!cancel) //Proceso sin cambios (sin cancelar)
                    cargarResultadosEstimaciones();

                MensajeCarga.dismiss();
            }
        };

        //pone el título
        setTitulo();

        // Must run after btnFavorito is assigned, because SetFavorito sets its image.
        setInfoParada();

        //Lanza la búsqueda de estimaciones
        Buscar();

    } //END *** void onCreate()
    //-------------------------------------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------
    //Pone el título de la pantalla
    private void setTitulo() { ((TextView) findViewById(R.id.txtTitulo)).setText("Urbanos | Estimación paso"); }
    //----------------------------------------------------------------------

    /**
     * Lanza el proceso de búsqueda de estimaciones
     */
    public void Buscar() {
        // Shown before the thread starts, so any dismiss in the callbacks comes after the show.
        // Each call enqueues a new request, so overlapping refreshes are possible and the last
        // response sets estimaciones.
        cancel = false;
        MensajeCarga.show();
        Thread workThread = new Thread(null, buscarEstimaciones, "buscarEstimaciones");
        workThread.start();
    }

    /**
     * Pone el nombre de la parada y su estado de favorito
     */
    public void setInfoParada() {
        ((TextView) findViewById(R.id.txtParada)).setText(Datos.NodeTUSSeleccionado.nombre.replace('[', '(').replace(']', ')'));
        ((TextView) findViewById(R.id.txtID)).setText("");
        // Writes back the stored favourite state, so opening the screen does not change it.
        SetFavorito(Datos.NodeTUSSeleccionado.esFavorita());
    }

    /**
     * Carga las estimaciones de la parada en pantalla
     */
    public void cargarResultadosEstimaciones() {
        try {
                // There is no connection check here. estimaciones is still null when the first
                // response is an HTTP error, which leads to the empty-data message.
                if (estimaciones != null) {
                    ListView lvContenido = (ListView) ((Activity) c).findViewById(R.id.listContenido);

                    lvContenido.setOverscrollHeader(null);
                    lvContenido.setDividerHeight(0);
                    lvContenido.setOverscrollFooter(null);
                    lvContenido.setFastScrollEnabled(true);
                    lvContenido.setFadingEdgeLength(0);
                    lvContenido.setCacheColorHint(0);

                    // A new adapter is built on every load, so a refresh replaces the list instead
                    // of adding to it.
                    AdapterEstimacionParadaTUS adaptador = new AdapterEstimacionParadaTUS(c);
                    estimaciones.removeIf(estimation -> estimation.vhFirst != null && estimation.vhFirst.destino== "null");
                    adaptador.setEstimaciones(estimaciones);
                    lvContenido.setAdapter(adaptador);
                    //OnSwipeTouchListener
                    lvContenido.setOnTouchListener(new OnSwipeTouchListener(c) {
                        public boolean onTouch(View v, MotionEvent event) {
                            return gestureDetector.onTouchEvent(event);
                        }

                        public void onSwipeLeft() {
                        }

                        public void onSwipeRight() {
                            // Swipe right closes the screen; swipe down fetches again.
                            Cerrar();
                        }

                        public void onSwipeTop() {

                        }

                        public void onSwipeBottom() {
                            Buscar();
                        }
                    });
                    // The count is taken after filtering, so a list made only of entries without a
                    // destination shows the message.
                    if (estimaciones.size() == 0) {
                        TextView textEmptyList = (TextView) findViewById(R.id.textEmptyList);
                        textEmptyList.setTextColor(Color.BLACK);
                        textEmptyList.setText("En este momento no hay datos disponibles para esta parada.");
                    } else {
                        ((TextView) findViewById(R.id.textEmptyList)).setText("");
                    }
                } else {
                    TextView textEmptyList = (TextView) findViewById(R.id.textEmptyList);
                    textEmptyList.setTextColor(Color.BLACK);
                    textEmptyList.setText("En este momento no hay datos disponibles para esta parada.");
                }
        } catch (Exception e) {
            // Errors while filling the list are only logged. mostrarEstimaciones still dismisses
            // the loading dialog afterwards.
            Log.e("ParadasTUS", "Error al cargar paradas: " + e.getMessage());
        }
    }

    /**
     * Cambia el estado del favorito
     *
     * @param favorito True = es favorita
     */
    public void SetFavorito(boolean favorito) {
        // The stored state is updated before the icon, so the button always matches the node.
        Datos.NodeTUSSeleccionado.setFavorita(favorito);
        if (favorito == true)
            btnFavorito.setImageResource(R.drawable.btn_fav2_sel);
        else
            btnFavorito.setImageResource(R.drawable.btn_fav);
    }


    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------

    /**
     * OnClickListener: escucha el evento de pulsar el Botón Refresh
     */
    private final OnClickListener btnRefreshListener = new OnClickListener() {
        public void onClick(View v) {
            Buscar();
        }
    };

    /**
     * OnKeyListener: cierra la ventana al pulsar back con el PopUp de Error
     */
    private final OnKeyListener teclaPulsadaError = new OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Cerrar();
            }
            return true;
        }
    };

    /**
     * OnClickListener: escucha el evento de pulsar el Botón del Favorito
     */
    private final View.OnClickListener btnFavoritoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Datos.NodeTUSSeleccionado != null)
                SetFavorito(!Datos.NodeTUSSeleccionado.esFavorita());
        }
    };

    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------
    /**
     * Cierra la ventana
     */
    private void Cerrar() {
        // Set before finish so a response arriving later is not drawn on a closing screen.
        cancel = true;
        MensajeError.dismiss();
        finish();
    }

    /**
     * Cancela la ventana
     */
    private void Cancelar() {
        // The screen stays open. The request keeps running, but its result is not drawn.
        MensajeCarga.dismiss();
        cancel = true;
    }

    @Override
    protected void onDestroy() {
        MensajeCarga.dismiss();
        super.onDestroy();
    }
    //-------------------------------------------------------------------------------------------------------------------------

    /**
     * onSaveInstanceState: guarda el estado al girar la pantalla
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * onRestoreInstanceState: recupera el estado al girar la pantalla
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

}// END *** class
