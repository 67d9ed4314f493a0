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

import ttc.mobile.Clases.list_adapters.AdapterEstimacionParadaSantanderTUS;
import ttc.mobile.Clases.tus.PasoParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.OnSwipeTouchListener;
import ttc.mobile.controllers.VistaPopup;

/**
 * Screen with the arrival estimates for the stop in Datos.ParadaTUSSeleccionada. That stop must be
 * set before the screen starts, because onCreate reads it without a null check.
 */
public class EstimacionParadaSantanderTUS extends Activity {

    //*** VARIABLES
    Context c; //contexto de la pantalla
    /**
     * Static, so every instance of this screen shares the last result. The worker thread writes it
     * and the UI thread reads it.
     */
    static PasoParadaTUS estimaciones[]; //Lista de estimaciones
    /**
     * Loading dialog of this instance.
     */
    Dialog MensajeCarga; //Ventana de procesando...
    Dialog MensajeError = null; //Ventana de error
    boolean conexion; //True = dispone de conexión
    boolean cancel; //True = cancelar el proceso
    private ImageView btnFavorito; //Botón de fav de la parada

    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------

    //Runnable que obtiene en un hilo paralelo las estimaciones del webservice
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

        // Cerrar and Cancelar set this flag to true; Buscar sets it back to false.
        cancel = false;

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

        // Back on the error popup closes the whole screen, not only the popup. The listener
        // returns true for every key, so no key reaches the dialog's own handling.
        MensajeError.setOnKeyListener(teclaPulsadaError);

        //Instacia del Runnable donde obtiene las estimaciones
        buscarEstimaciones = new Runnable() {
            // Runs on the worker thread started by Buscar. Only the data is fetched here; all view
            // work goes to the UI thread through mostrarEstimaciones.
            public void run() {
                //Comprueba la conexión a internet
                conexion = Datos.checkConexion(c);

                // Without a connection, estimaciones keeps the value from the previous fetch.
                // cargarResultadosEstimaciones shows "Sin conexión" before looking at it.
                if (conexion) //Dispone de conexión
                {
                    //Obtiene las estimaciones
                    estimaciones = Datos.getPasosParadaTUS(null, Integer.parseInt(Datos.ParadaTUSSeleccionada.NParada));
                    Log.d("estimations", String.valueOf(estimaciones));
                }

                // If cancelled here, nothing is posted and the loading dialog stays as Cancelar or
                // Cerrar left it.
                if (!cancel)
                    //Muestra las estimaciones encontradas
                    runOnUiThread(mostrarEstimaciones);
            }
        };

        //Instacia del Runnable donde muestra las estimaciones u ocurre un error
        mostrarEstimaciones = new Runnable() {
            public void run() {
                // The check is repeated on the UI thread because Cancelar can run after the
                // runnable is posted but before it executes.
                if (!cancel) //Proceso sin cambios (sin cancelar)
                    cargarResultadosEstimaciones();

                // Dismissed even when cancelled, so the loading dialog closes once the fetch ends.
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
        // Shown before the thread starts, so the dismiss in mostrarEstimaciones always comes after
        // the show. Each call starts a new thread, so several refreshes can overlap and the last
        // one to finish sets estimaciones.
        cancel = false;
        MensajeCarga.show();
        Thread workThread = new Thread(null, buscarEstimaciones, "buscarEstimaciones");
        workThread.start();
    }

    /**
     * Pone el nombre de la parada y su estado de favorito
     */
    public void setInfoParada() {
        ((TextView) findViewById(R.id.txtParada)).setText(Datos.ParadaTUSSeleccionada.NombreParada.replace('[', '(').replace(']', ')'));
        // Writes back the stored favourite state, so opening the screen does not change it.
        SetFavorito(Datos.ParadaTUSSeleccionada.esFavorita());
    }

    /**
     * Carga las estimaciones de la parada en pantalla
     */
    public void cargarResultadosEstimaciones() {
        try {
            // A missing connection takes priority over any stored result.
            if (!conexion) {
                ((TextView) MensajeError.findViewById(R.id.mensajePopUp)).setText("Sin conexión");
                MensajeError.show();
            } else {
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
                    AdapterEstimacionParadaSantanderTUS adaptador = new AdapterEstimacionParadaSantanderTUS(c);
                    adaptador.setEstimaciones(estimaciones);
                    lvContenido.setAdapter(adaptador);
                    //OnSwipeTouchListener
                    lvContenido.setOnTouchListener(new OnSwipeTouchListener(c) {
                        public boolean onTouch(View v, MotionEvent event) {
                            return gestureDetector.onTouchEvent(event);
                        }

                        public void onSwipeLeft() {
                        }

                        // Swipe right closes the screen; swipe down fetches again.
                        public void onSwipeRight() {
                            Cerrar();
                        }

                        public void onSwipeTop() {

                        }

                        public void onSwipeBottom() {
                            Buscar();
                        }
                    });
                    // An empty array still sets the adapter. The message is added on top of the
                    // empty list.
                    if (estimaciones.length == 0) {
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
        // The stored state is updated before the icon, so the button always matches the stop.
        Datos.ParadaTUSSeleccionada.setFavorita(favorito);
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
            if (Datos.ParadaTUSSeleccionada != null)
                SetFavorito(!Datos.ParadaTUSSeleccionada.esFavorita());
        }
    };

    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------
    /**
     * Cierra la ventana
     */
    private void Cerrar() {
        // Set before finish so a fetch still running does not post results to a closing screen.
        cancel = true;
        MensajeError.dismiss();
        finish();
    }

    /**
     * Cancela la ventana
     */
    private void Cancelar() {
        // The screen stays open. The fetch thread keeps running, but its result is dropped.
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
