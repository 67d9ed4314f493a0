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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.list_adapters.AdapterRouteTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.routes.GetRoutesResponse;
import ttc.mobile.api.responses.routes.Route;
import ttc.mobile.controllers.VistaPopup;

/**
 * Controlador pantalla de rutas de una linea de autobuses urbanos de Santander
 *
 */
public class RutasLineaTUS extends Activity {
    String linea;
    String lineaNombre;

    // Contexto
    private Context c;

    //boolean para almacenar el estado de conexion
    boolean conexion;

    // Tareas de busqueda y muestra de rutas
    private Runnable buscarRutas = null;
    private Runnable mostrarRutas = null;

    // Popup mensaje de carga de rutas
    Dialog MensajeCarga;

    // Popup mensaje de error
    Dialog MensajeError = null;

    boolean cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android throws if it is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_rutas_tus);

        // Inicializar variables
        if (Datos.RutasLineasTUS != null)
            Datos.RutasLineasTUS = null;

        c = this;

        // Recuperar variables Intent
        Intent pantallaAnterior = getIntent();
        // The caller must put "itinerario" as a String extra, since getStringExtra returns null
        // for an Integer extra. setInfoLinea and buscarRutas call equals on it, so a missing extra
        // throws.
        linea = pantallaAnterior.getStringExtra("itinerario");
        lineaNombre = pantallaAnterior.getStringExtra("itinerarioNombre");

        // Crear Popup mensaje de carga
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This view becomes the content of the error popup below, and its mensajePopUp text is
        // filled in by cargarResultadosRutas.
        View view = layoutInflater.inflate(R.layout.mensaje_info, null, false);

        VistaPopup.Builder popupCarga = new VistaPopup.Builder(this);
        popupCarga.setVista(layoutInflater.inflate(R.layout.mensaje_carga, null, false))
                .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { Cancelar(); }
                });

        Button btnParadaCercana = (Button) findViewById(R.id.btnParadasCercanas);
        btnParadaCercana.setOnClickListener(btnParadasCercanasListener);

        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(btnRefreshListener);

        cancel = false;

        // Each instance owns its loading dialog.
        // The network callbacks reach it through this instance.
        MensajeCarga = popupCarga.create();
        MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) { }
        });


        // Cambiar texto del mensaje de carga
        final TextView mensajeCarga = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
        mensajeCarga.setText("Obteniendo rutas ...");

        // Popup mensaje error
        VistaPopup.Builder popupError = new VistaPopup.Builder(this);
        popupError.setVista(view)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { Cancelar(); }
                });

        MensajeError = popupError.create();
        MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) { }
        });
        MensajeError.setOnKeyListener(teclaPulsadaError);

        // Runs on its own thread, started by Buscar. enqueue returns at once, and Retrofit
        // delivers onResponse and onFailure later, on the Android main thread.
        buscarRutas = new Runnable() {
            @Override
            public void run() {
                // Comprobar la conexion y pedir las rutas de la linea a la API
                RutasLineaTUS.this.conexion = Datos.checkConexion(c);
                if (RutasLineaTUS.this.conexion) {
                    try {

                        RutasLineaTUS.this.conexion = Datos.checkConexion(c);
                        // Obtener servicio para realizar peticiones a la API REST
                        ApiService service = ApiAdapter.getApiService();

                        // An empty line code sends no request and never runs mostrarRutas, so the
                        // loading dialog stays open until the user presses Cancelar.
                        if (!linea.equals("")) {
                            try {
                                Call<GetRoutesResponse> call = service.getRoutes("/Routes",linea,true);

                                call.enqueue(new Callback<GetRoutesResponse>() {
                                    @Override
                                    public void onResponse(Call<GetRoutesResponse> call, Response<GetRoutesResponse> response) {
                                        // On success with a null body, Datos.RutasLineasTUS keeps
                                        // its previous value. After a refresh that means the
                                        // earlier routes are shown again.
                                        if(response.isSuccessful()){ //comprobamos si la respuesta es correcta

                                            if(response.body()!=null) {
                                                // Sacamos de la respuesta las rutas dentro del json y lo guardamos en RutasLineasTUS
                                                Datos.RutasLineasTUS = response.body().getRoutesResult.routes;
                                            }
                                        } else{ // mensaje error
                                            // An unsuccessful response still falls through to
                                            // mostrarRutas. With no routes stored, that shows the
                                            // "no hay datos" message.
                                            MensajeCarga.dismiss();
                                            Log.d("error","El response no es exitoso");
                                        }
                                        // En caso de no cancelar la llamada ejecutará la interfaz para mostrar resultados
                                        if (!cancel)
                                            runOnUiThread(mostrarRutas);

                                    }

                                    @Override
                                    public void onFailure(Call<GetRoutesResponse> call, Throwable t) { //en caso de error cerrar popup y enviar error
                                        // A failed call runs mostrarRutas: the routes already
                                        // stored for this line stay, and with none the empty
                                        // message is shown.
                                        MensajeCarga.dismiss();
                                        Log.d("error", "Fallo en la llamada: "+ t.getMessage());
                                        if (!cancel)
                                            runOnUiThread(mostrarRutas);
                                    }
                                });
                            }
                            catch (Exception ex) { MensajeCarga.dismiss(); }
                        }
                    } catch (Exception ex) { Log.e("Error", ex.getMessage()); }
                } else if (!cancel) {
                    // Sin conexion: mostrar el popup de error
                    runOnUiThread(mostrarRutas);
                }
            }
        };

        // Cargar los resultados contenidos en Datos.Rutas
        mostrarRutas = new Runnable() {
            @Override
            public void run() {
                // cancel is checked again here because the user may cancel after the request was
                // sent. The dialog is dismissed either way.
                if (!cancel) cargarResultadosRutas();
                MensajeCarga.dismiss();
            }
        };

        // These calls must follow the setup above: setInfoLinea reads linea, and Buscar needs
        // MensajeCarga and buscarRutas.
        setTitulo();
        setInfoLinea();
        Buscar();
    }

    /**
     * Establecer titulo de los autobuses urbanos
     */
    private void setTitulo() {
        TextView titulo = findViewById(R.id.txtTitulo);
        titulo.setText("Urbanos | Listado de rutas");
    }

    /**
     * Establecer informacion de la linea seleccionada
     */
    public void setInfoLinea() {

        //Establecemos el numero de linea
        TextView lineaNumero = findViewById(R.id.txtNumeroLinea);

        // Cambiar el nombre de la linea que se muestra en caso de ser de la vaguada.
        String nombreLinea = linea;
        // Maps the codes that SeleccionTUS sends to short labels, so "6906" shows as "CA". Any
        // other code is shown unchanged.
        if (nombreLinea.equals("6906")) nombreLinea = "CA";
        else if (nombreLinea.equals("6905")) nombreLinea = "AS";
        else if (nombreLinea.equals("6903")) nombreLinea = "BE";

        lineaNumero.setText(nombreLinea);
        lineaNumero.setBackgroundColor(getColor(R.color.ctl_secondary));

        //Establecemos el nombre de la linea
        TextView lineaNombre = findViewById(R.id.txtLinea);
        lineaNombre.setText(this.lineaNombre);

    }

    /** Lanzar la busqueda de rutas en un hilo */
    private void Buscar() {
        // Shown on the UI thread before the worker starts, so the dialog is up before any result
        // can dismiss it. cancel is reset here, so after Cancelar a refresh shows its results.
        cancel = false;
        MensajeCarga.show();
        Thread threadRutas = new Thread(null, buscarRutas, "buscarRutas");
        threadRutas.start();
    }

    /** Cargar y mostrar datos sobre las rutas */
    public void cargarResultadosRutas() {

        try {
            // Returns before touching the list, so a previous list stays on screen behind the
            // error popup.
            if (!conexion) {
                TextView mensajeError = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
                mensajeError.setText("Sin conexión");
                MensajeError.show();
                return;
            }

            // Only null shows the empty message. An empty list produces an empty adapter and no
            // message.
            if (Datos.RutasLineasTUS != null) {
                ListView listado = (ListView) ((Activity) c).findViewById(R.id.listContenido);
                listado.setOverscrollHeader(null);
                listado.setDividerHeight(0);
                listado.setOverscrollFooter(null);
                listado.setFastScrollEnabled(true);
                listado.setFadingEdgeLength(0);
                listado.setCacheColorHint(0);

                // Guardar en el adapter los datos sobre las rutas
                AdapterRouteTUS adaptador = new AdapterRouteTUS(c);
                adaptador.setRutas(Datos.RutasLineasTUS);
                listado.setAdapter(adaptador);

                // Abrir las paradas de la ruta pulsada
                listado.setOnItemClickListener(rutaSelect);
            }
            else {
                TextView listaVaciaMensaje = (TextView) findViewById(R.id.textListaVacia);
                listaVaciaMensaje.setTextColor(Color.BLACK);
                listaVaciaMensaje.setText("En este momento no hay datos disponibles.");
            }
        } catch (Exception ex) {
            Log.e("ParadasTUS", "Error al cargar paradas: " + ex.getMessage());
        }
    }


    /** Seleccion de Ruta de Linea de Autobus Urbano de Santander */
    private static final AdapterView.OnItemClickListener rutaSelect = new AdapterView.OnItemClickListener() {

        // Static, so it has no outer instance. The context comes from the clicked view, and the
        // cast below requires that context to be an Activity. position indexes
        // Datos.RutasLineasTUS, which must be the same list passed to the adapter.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Recuperar el contexto de la vista pulsada
            Context c = view.getContext();

            if (Datos.RutasLineasTUS != null) {
                Route r = Datos.RutasLineasTUS.get(position);

                if (r != null) {
                    // The chosen route is handed to the next screen through Datos, not through an
                    // Intent extra.
                    Datos.RouteTUSSeleccionada = r;
                    Intent pantallaParadas = new Intent(c, ParadasLineasTUS.class);
                    ((Activity) c).startActivityForResult(pantallaParadas, 0);
                }
            }
        }
    };

    /** Abrir la pantalla de paradas cercanas de la linea */
    private final View.OnClickListener btnParadasCercanasListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent pantallaParadasCercanas = new Intent(RutasLineaTUS.this, ParadasCercanasTUS.class);
            // Sent as an Integer although it arrived as a String, so "6906" becomes 6906. A
            // non-numeric code throws NumberFormatException here.
            pantallaParadasCercanas.putExtra("itinerario", Integer.valueOf(linea));
            startActivityForResult(pantallaParadasCercanas, 0);
        }
    };

    /** Volver a buscar las rutas de la linea */
    private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Buscar();
        }
    };

    /** Cerrar este layout y acabar esta actividad **/
    private void Cerrar() {
        // cancel is set before finishing so a late response does not fill the list of a closing
        // screen.
        cancel = true;
        MensajeError.dismiss();

        finish();
    }

    /** Cancelar la busqueda de rutas de un autobus */
    private void Cancelar(){
        MensajeCarga.dismiss();
        cancel = true;
    }

    /**
     * Cerrar la actividad al pulsar atras con el popup de error abierto
     */
    private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Only the key code is checked, not the action, so Cerrar runs for both the down and
            // the up event of back. Returning true consumes every key while the error popup is
            // open.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                RutasLineaTUS.this.Cerrar();
            }

            return true;
        }
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is saved, so a recreated activity reloads everything from its Intent in
        // onCreate.
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
