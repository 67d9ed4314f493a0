/*
 * Lists the Torrelavega urban bus lines fetched from the API. When one is tapped, it fetches that
 * line's routes and opens the routes screen. buscarLineas and buscarRutas run on worker threads,
 * enqueue Retrofit calls and store the results in static fields of Datos. They then post
 * mostrarLineas or mostrarRutas to the UI thread, which bind the list or open the next screen. The
 * cancel flag, set by Cancelar, keeps pending work from touching the screen; conexion, written by
 * the worker thread, decides what cargarResultadosLineas shows. Returning from any child screen
 * reloads the lines.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.list_adapters.AdapterLineaTorrelavegaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.torrelavega.lines.GetLinesTorrelavegaResponse;
import ttc.mobile.api.responses.torrelavega.lines.LineTorrelavega;
import ttc.mobile.api.responses.torrelavega.routes.GetRoutesTorrelavegaResponse;
import ttc.mobile.controllers.VistaPopup;
import ttc.mobile.controllers.feve.OpcionesFEVE;
import ttc.mobile.controllers.renfe.OpcionesRENFE;

public class LineasTorrelavegaTUS extends Activity {

    /**
     * Points at this activity; the Runnables and listeners use it to check the connection, build
     * Intents and find views.
     */
    private Context c;

    /**
     * Holds the result of the last Datos.checkConexion call made by buscarLineas or buscarRutas on
     * a worker thread. cargarResultadosLineas reads it later on the UI thread to decide whether to
     * show the no-connection popup.
     */
    boolean conexion;
    /**
     * Set to true by Cancelar and Cerrar, and reset to false by Buscar and buscarRutas. Each place
     * that posts UI work checks it first, so a cancelled request still finishes but changes
     * nothing on screen.
     */
    boolean cancel;
    private Runnable buscarLineas = null;
    private Runnable mostrarLineas = null;
    private Runnable mostrarRutas = null;
    /**
     * Static, like MensajeCarga, because the static lineaSelect listener uses both; each onCreate
     * reassigns them to the newest instance's Runnable and dialog.
     */
    private static Runnable buscarRutas;
    static Dialog MensajeCarga;
    /**
     * Info popup shown by cargarResultadosLineas when there is no connection; pressing Back on it
     * closes the whole screen through teclaPulsadaError.
     */
    Dialog MensajeError = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pantalla_lineas_tus);

        c = this;

        LayoutInflater inflater = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        //Creacion mensaje de carga
        View vistaCarga = inflater.inflate(R.layout.mensaje_carga, null,false);
        View vistaInfo = inflater.inflate(R.layout.mensaje_info, null,false);

        VistaPopup.Builder mensajeCarga = new VistaPopup.Builder(this);
        // The Cancelar button only hides the dialog and sets cancel. The enqueued call still
        // completes and stores its data in Datos, but the result is not displayed.
        mensajeCarga.setVista(vistaCarga).setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                Cancelar();
            }
        });
        cancel = false;
        // Clears any list left from an earlier visit, so a failed first load shows the empty-list
        // text instead of stale lines.
        Datos.LineasTorrelavegaTUS = null;

        //Crear mensaje de carga
        MensajeCarga = mensajeCarga.create();
        MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                // Al cerrar el mensaje
            }
        });
        TextView mensajeText = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
        mensajeText.setText("Obteniendo lineas ...");

        //Creacion mensaje informacion
        VistaPopup.Builder mensajePopUp = new VistaPopup.Builder(this);
        // Aceptar on the info popup also goes through Cancelar, which hides the loading dialog and
        // marks any pending request as cancelled.
        mensajePopUp.setVista(vistaInfo).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                Cancelar();
            }
        });


        //Crear mensaje de informacion
        MensajeError = mensajePopUp.create();
        MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                // Al cerrar el mensaje
            }
        });
        MensajeError.setOnKeyListener(teclaPulsadaError);

        Button btnParadasCercanas = (Button) findViewById(R.id.btnParadasCercanas);
        btnParadasCercanas.setOnClickListener(btnParadasCercanasListener);

        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(btnRefreshListener);

        // Worker-thread body started by Buscar. The connection check runs here, off the UI thread,
        // and the Retrofit call is only enqueued, so this thread ends right after queuing it.
        buscarLineas = new Runnable(){
            public void run() {
                conexion = Datos.checkConexion(c);
                //Ejecutamos la llamada
                if(conexion){
                    try {
                        ApiService service = ApiAdapter.getApiService();
                        try {
                            Call<GetLinesTorrelavegaResponse> call = service.getLinesTorrelavega("/Lines/Torrelavega");
                            call.enqueue(new Callback<GetLinesTorrelavegaResponse>() {
                                @Override
                                public void onResponse(Call<GetLinesTorrelavegaResponse> call, Response<GetLinesTorrelavegaResponse> response) {
                                    if(response.isSuccessful()){
                                        // A successful response with no body leaves the previous
                                        // list in Datos. The screen then shows whatever was loaded
                                        // before, or the empty-list text if nothing was.
                                        if(response.body() != null){
                                            Datos.LineasTorrelavegaTUS = response.body().linesResult.lines;
                                        }
                                    }else {
                                        // On an HTTP error the list is left unchanged and the
                                        // dialog is closed, but mostrarLineas still runs below.
                                        // For example, a 500 response on a refresh keeps the lines
                                        // from the previous load on screen.
                                        MensajeCarga.dismiss();
                                        Log.d("error", "El response no es exitoso");
                                    }

                                    if(!cancel){
                                        //Notificar al ui-thread
                                        runOnUiThread(mostrarLineas);
                                    }
                                }

                                @Override
                                public void onFailure(Call<GetLinesTorrelavegaResponse> call, Throwable t) {
                                    // A network failure closes the loading dialog and shows the
                                    // stored list, or the empty-list text if there is none.
                                    MensajeCarga.dismiss();
                                    Log.d("error", "Fallo en la llamada: " + t.getMessage());
                                    if(!cancel){
                                        runOnUiThread(mostrarLineas);
                                    }
                                }
                            });


                        } catch (Exception e){
                            MensajeCarga.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }
                }else if(!cancel){
                    //Sin conexion: mostrar el aviso y cerrar el mensaje de carga
                    runOnUiThread(mostrarLineas);
                }
            }
        };

        // Runs on the UI thread after a lines request ends, with or without data. It closes the
        // loading dialog in every case, even when cancel is set.
        mostrarLineas = new Runnable(){
            public void run() {
                if(!cancel)
                    cargarResultadosLineas();

                MensajeCarga.dismiss();
            }
        };

        // Worker-thread body started by lineaSelect after it stores the chosen line. It clears
        // cancel first, so a cancel from an earlier request does not block this one.
        buscarRutas = new Runnable(){
            public void run() {
                cancel = false;
                conexion = Datos.checkConexion(c);
                //Ejecutamos la llamada
                if(conexion){
                    try {
                        ApiService service = ApiAdapter.getApiService();
                        try {
                            // Reads the line that lineaSelect stored in Datos just before starting
                            // this thread; the route request is keyed by that line's label.
                            Call<GetRoutesTorrelavegaResponse> call = service.getRoutesTorrelavega("/Routes/Torrelavega", Datos.LineaTorrelavegaTUSSeleccionada.label);
                            call.enqueue(new Callback<GetRoutesTorrelavegaResponse>() {
                                @Override
                                public void onResponse(Call<GetRoutesTorrelavegaResponse> call, Response<GetRoutesTorrelavegaResponse> response) {
                                    // Only a successful response with a body stores the routes and
                                    // opens the next screen. Any other outcome just closes the
                                    // dialog and leaves the user on the line list.
                                    if(response.isSuccessful() && response.body() != null){
                                        Datos.RoutesTorrelavegaTus = response.body().getRutasResult.rutas;
                                        if(!cancel){
                                            //Notificar al ui-thread
                                            runOnUiThread(mostrarRutas);
                                        }
                                    }else {
                                        MensajeCarga.dismiss();
                                        Log.d("error", "El response no es exitoso");
                                    }
                                }

                                @Override
                                public void onFailure(Call<GetRoutesTorrelavegaResponse> call, Throwable t) {
                                    MensajeCarga.dismiss();
                                    Log.d("error", "Fallo en la llamada: " + t.getMessage());
                                }
                            });


                        } catch (Exception e){
                            MensajeCarga.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }
                }else if(!cancel){
                    //Sin conexion: mostrar el aviso y cerrar el mensaje de carga
                    runOnUiThread(mostrarLineas);
                }
            }
        };

        // Opens the routes screen for a result. When it returns, onActivityResult calls Buscar and
        // the line list is fetched again.
        mostrarRutas = new Runnable(){
            public void run() {
                if(!cancel){
                    MensajeCarga.dismiss();
                    Intent i = new Intent(c, RutasLineaTorrelavegaTUS.class);
                    ((Activity) c).startActivityForResult(i, 0);
                }
            }
        };

        setTitulo();
        Buscar();
    }

    /**
     * Called by onCreate, the refresh button and onActivityResult. It resets the dialog text
     * because lineaSelect changes it to the routes message, then starts a new buscarLineas thread
     * on every call.
     */
    private void Buscar(){
        cancel = false;
        TextView mensajeText = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
        mensajeText.setText("Obteniendo lineas ...");
        MensajeCarga.show();
        Thread calcularHilo = new Thread(null, buscarLineas, "buscarLineas");
        calcularHilo.start();
    }


    private void setTitulo() {
        TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        String titulo = "Urbanos | Listado de lineas";
        txtTitulo.setText(titulo);
    }

    /**
     * Ignores requestCode and resultCode, so coming back from any screen started here, such as the
     * routes or nearby-stops screen, reloads the lines.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); Buscar(); }

    private final View.OnClickListener btnParadasCercanasListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent i = new Intent(c, ParadasCercanasTUS.class);
            i.putExtra("itinerario", 2);
            startActivityForResult(i, 0);
        }
    };

    private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
        public void onClick(View view) {
            Buscar();
        }
    };

    private final View.OnClickListener btnLineasListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent i = new Intent(c, OpcionesFEVE.class);
            startActivityForResult(i, 0);
        }
    };

    private final View.OnClickListener btnBuscarListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent i = new Intent(c, OpcionesRENFE.class);
            startActivityForResult(i, 0);
        }
    };

    /**
     * Static, so it can reach only static members: the dialog, buscarRutas and Datos. position
     * indexes Datos.LineasTorrelavegaTUS directly, which matches the rows because
     * cargarResultadosLineas gives the adapter that same list.
     */
    private static final AdapterView.OnItemClickListener lineaSelect = new AdapterView.OnItemClickListener() {

        //Evento on-click-item a la lista de lineas
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(Datos.LineasTorrelavegaTUS != null){
                LineTorrelavega linea = Datos.LineasTorrelavegaTUS.get(position);

                if(linea!=null){
                    try {
                        if(MensajeCarga != null)
                            MensajeCarga.dismiss();


                        TextView mensajeText = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
                        mensajeText.setText("Obteniendo datos ...");
                        MensajeCarga.show();

                        // Must be set before the thread starts, since buscarRutas reads it to
                        // build the request.
                        Datos.LineaTorrelavegaTUSSeleccionada = linea;

                        Thread calcularHilo = new Thread(null, buscarRutas, "buscarRutas");
                        calcularHilo.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    //Carga los resultados de las lineas en el layout de resultados
    public void cargarResultadosLineas(){
        try {
            //Comprobar conexion
            if(!conexion){
                // When conexion is false, only the popup is shown; the list view is left as it
                // was, still holding any earlier adapter.
                TextView message = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
                message.setText("Sin conexión");
                MensajeError.show();
            }else if(Datos.LineasTorrelavegaTUS != null){
                //Obtenemos el ListView donde mostrar las lineas
                ListView listaLineas = (ListView)((Activity) c).findViewById(R.id.listContenido);

                //Quitar Sombreado ListView
                listaLineas.setOverscrollHeader(null);
                listaLineas.setOverscrollFooter(null);
                listaLineas.setFastScrollEnabled(true);
                listaLineas.setFadingEdgeLength(0);
                listaLineas.setDividerHeight(0);
                // A zero cache color hint lets the list draw over a transparent background while
                // scrolling.
                listaLineas.setCacheColorHint(0);


                //Creamos el adaptador
                AdapterLineaTorrelavegaTUS adaptador = new AdapterLineaTorrelavegaTUS(c);

                //Incluimos los datos de las lineas
                adaptador.setLineas(Datos.LineasTorrelavegaTUS);

                listaLineas.setAdapter(adaptador);

                //Incluimos el evento on-click
                listaLineas.setOnItemClickListener(lineaSelect);
                ((TextView) findViewById(R.id.textListaVacia)).setText("");
            }else{
                // Reached when connected but no list is stored, for example after an HTTP error or
                // an empty body on the first load.
                TextView textListaVacia = (TextView) findViewById(R.id.textListaVacia);
                textListaVacia.setTextColor(Color.BLACK);
                textListaVacia.setText("En este momento no hay datos disponibles.");
            }
        } catch (Exception e) {
            Log.e("LineasTUS", "Error al cargar lineas: " + e.getMessage());
        }
    }

    /*
     * Cierre de la pantalla
     * - Marca la busqueda como cancelada
     * - Cierra la pantalla
     */
    private void Cerrar() {
        // Set before finish, so a callback that is still pending does not post UI work to the
        // closing screen.
        cancel = true;
        this.MensajeError.dismiss();
        finish();
    }

    /*
     * Cancelar busqueda
     * - Marca la busqueda como cancelada
     */
    private void Cancelar() {
        // Only hides the dialog and sets the flag; a request that is already enqueued is not
        // stopped.
        MensajeCarga.dismiss();
        cancel =  true;
    }

    //Evento atras
    private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {
        // Consumes every key while the info popup is open, so no key closes the dialog by default.
        // Back instead closes the whole screen through Cerrar.
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Cerrar();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            }
            return true;
        }
    };

    /**
     * Saves nothing beyond the default state, because the fetched lines live in static fields of
     * Datos rather than in the Bundle.
     */
    public void onSaveInstanceState(Bundle guardarInstancia){
        super.onSaveInstanceState(guardarInstancia);
    }

    public void onRestoreInstanceState (Bundle guardarInstancia){
        super.onRestoreInstanceState(guardarInstancia);
    }
}
