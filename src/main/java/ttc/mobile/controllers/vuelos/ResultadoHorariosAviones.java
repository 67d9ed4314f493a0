/*
 * Loads the day's flight departures and arrivals on a background thread and shows one of the two
 * lists. onCreate builds a loading popup and an error popup, wires the two tab buttons and the
 * refresh icon, then calls Buscar. Buscar shows the loading popup and starts a thread running
 * cargarDatos, which checks connectivity, fetches departures then arrivals through Datos, and
 * posts buscarHorarios to the UI thread. buscarHorarios renders the selected tab through
 * cargarResultados and dismisses the popup. The cancel flag, set when a popup is closed, stops
 * that chain, and the activity then finishes.
 */
package ttc.mobile.controllers.vuelos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import ttc.mobile.Clases.list_adapters.AdapterVuelos;
import ttc.mobile.Clases.vuelos.HorarioAvion;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class ResultadoHorariosAviones extends Activity {

    ImageView btnRefresh;
    ImageView imgLogo;
    LinearLayout botonSalidas;
    LinearLayout botonLlegadas;

    /**
     * Result of the last connectivity check, written by the background thread. While false,
     * cargarResultados shows the no-connection popup instead of a list.
     */
    private boolean conexion;
    /**
     * Filled by cargarDatos and left unchanged when there is no connection. Tab clicks reuse these
     * arrays without fetching again.
     */
    private HorarioAvion[] avionesSalida;
    private HorarioAvion[] avionesLlegada;

    /**
     * Tab to render after each load. It starts at AVIONES_LLEGADA and changes only when
     * cargarResultados gets past the connection check.
     */
    int tipoSeleccion;
    private ListView listaVuelos;

    Dialog MensajeCarga = null;
    Dialog MensajeError = null;

    private AlertDialog alertDialog;

    Context c;

    private final int AVIONES_SALIDA = 0;
    private final int AVIONES_LLEGADA = 1;

    /**
     * Read by the background load between the two fetches and before it posts back to the UI
     * thread. Cerrar and Cancelar set it.
     */
    boolean cancel;

    private Runnable cargarDatos;
    private Runnable buscarHorarios;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.tabla_resultados_vuelos);

        LayoutInflater vi = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View vistaError = vi.inflate(R.layout.mensaje_info, null, false);

        // Loading popup. Both its Cancelar button and the back key call Cancelar, which ends the
        // activity.
        VistaPopup.Builder customBuilder = new VistaPopup.Builder(this);
        customBuilder
                .setVista(vi.inflate(R.layout.mensaje_carga, null, false))
                .setPositiveButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Cancelar();
                            }


                        });

        c = this;
        cancel = false;
        MensajeCarga = customBuilder.create();
        MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // The popup's view exists once create() has run, so its message text can be looked up and
        // set here.
        TextView messageText = (TextView) MensajeCarga
                .findViewById(R.id.mensajeCarga);
        messageText.setText("Buscando vuelos ...");
        MensajeCarga.setOnKeyListener(teclaPulsada);

        // Error popup, shared by the no-connection and no-results cases. Accepting it calls
        // Cancelar, so the screen closes after either message.
        VistaPopup.Builder customBuilderError = new VistaPopup.Builder(this);
        customBuilderError
                .setVista(vistaError)
                .setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Cancelar();
                            }
                        });

        MensajeError = customBuilderError.create();
        MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        MensajeError.setOnKeyListener(teclaPulsadaError);

        // Arrivals are shown by default after the first load.
        tipoSeleccion = AVIONES_LLEGADA;

        alertDialog = new AlertDialog.Builder(this).create();

        cargarDatos = new Runnable() {

            @Override
            public void run() {

                // Runs off the UI thread. Both fetches are skipped when there is no connection,
                // but buscarHorarios is still posted, so the no-connection popup appears.
                conexion = Datos.checkConexion(c);
                if (conexion) {
                    avionesSalida = Datos.getAvionesSalida(ResultadoHorariosAviones.this);
                    // Re-checking cancel between the two fetches skips the arrivals request if the
                    // user cancelled during the departures request.
                    if (!cancel)
                        avionesLlegada = Datos.getAvionesLlegada(ResultadoHorariosAviones.this);

                }

                // Nothing is posted after a cancel, so the popups are not touched once finish()
                // has been requested.
                if (!cancel) {
                    runOnUiThread(buscarHorarios);
                }

            }
        };

        botonSalidas = (LinearLayout) findViewById(R.id.btnSalidas);

        botonSalidas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab buttons only re-render the cached arrays; only refresh fetches again.
                cargarResultados(AVIONES_SALIDA);
            }
        });

        botonLlegadas = (LinearLayout) findViewById(R.id.btnLlegadas);

        botonLlegadas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cargarResultados(AVIONES_LLEGADA);
            }
        });

        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(btnRefreshListener);

        buscarHorarios = new Runnable() {

            @Override
            public void run() {

                if (!cancel) {
                    cargarResultados(tipoSeleccion);
                }

                // Dismissed whether or not results were rendered.
                MensajeCarga.dismiss();
            }
        };

        // Called last because cargarDatos reads buscarHorarios when it runs; if it started before
        // that field was assigned, it would post null.
        Buscar();

    }

    private View.OnClickListener btnRefreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Reloads both lists. tipoSeleccion is kept, so the same tab is rendered again.
            Buscar();

        }
    };

    private void Buscar() {

        MensajeCarga.show();
        // A new thread is started for each search, and the loading popup is shown first so it can
        // be dismissed by buscarHorarios.
        Thread thread = new Thread(null, cargarDatos, "cargarDatos");
        thread.start();

    }

    private void Cerrar() {
        cancel = true;
        MensajeError.dismiss();
        finish();
    }

    /**
     * Setting cancel first stops a load already running from posting buscarHorarios.
     */
    private void Cancelar() {

        cancel = true;
        MensajeCarga.dismiss();
        finish();

    }

    /**
     * Returns true for every key, so the loading popup consumes all keys; only back acts, by
     * cancelling.
     */
    private DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                Cancelar();

            }
            return true;
        }
    };


    /**
     * Back on the error popup closes the activity through Cerrar; other keys are consumed and
     * ignored.
     */
    private DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                Cerrar();

            }
            return true;
        }
    };

    private void setTitulo(int tipoAvion) {

        TextView titulo = (TextView) this.findViewById(R.id.txtTitulo);
        Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so +1 is needed: day 5 of month index 2 formats as
        // "05/03/" followed by the four-digit year.
        String fecha = String.format("%02d/%02d/%04d", mDay, mMonth, mYear);

        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        // Any value other than AVIONES_SALIDA is treated as arrivals.
        if (tipoAvion == AVIONES_SALIDA) {

            imgLogo.setImageDrawable(getResources().getDrawable(
                    R.drawable.ico_titulo_avion));
            titulo.setText("Salidas " + fecha);

        } else {

            imgLogo.setImageDrawable(getResources().getDrawable(
                    R.drawable.ico_titulo_avion_lleg));
            titulo.setText("Llegadas " + fecha);

        }

    }

    /**
     * Checks run in a fixed order: first the connection, then whether the chosen array is empty,
     * and only then the list is filled. Any exception thrown while doing so is logged and not
     * rethrown.
     */
    public void cargarResultados(int tipoAvion) {

        try {

            if (!conexion) {

                TextView mensajeText = (TextView) MensajeError
                        .findViewById(R.id.mensajePopUp);

                mensajeText.setText("Sin conexi\u00f3n");

                MensajeError.show();

            } else {

                // Stored before the empty check, so a later refresh targets this tab even if it
                // had no results.
                tipoSeleccion = tipoAvion;
                setTitulo(tipoAvion);
                HorarioAvion[] resultados = (tipoAvion == AVIONES_SALIDA) ? avionesSalida : avionesLlegada;

                if (resultados == null || resultados.length == 0) {

                    TextView mensajeText = (TextView) MensajeError
                            .findViewById(R.id.mensajePopUp);

                    mensajeText.setText("No se han encontrado resultados para su búsqueda");

                    MensajeError.show();
                } else {

                    // Sets the column header to match the chosen type before the rows are bound.
                    cargarResumenBusqueda(tipoAvion);

                    if (resultados != null) {
                        // c is this activity, set in onCreate.
                        listaVuelos = (ListView) ((Activity) c)
                                .findViewById(R.id.listContenido);
                        listaVuelos.setOverscrollHeader(null);
                        listaVuelos.setDividerHeight(0);
                        listaVuelos.setOverscrollFooter(null);
                        listaVuelos.setFastScrollEnabled(true);
                        listaVuelos.setFadingEdgeLength(0);
                        listaVuelos.setCacheColorHint(Color.TRANSPARENT);

                        // A new adapter is built on every call, replacing the previous rows.
                        AdapterVuelos adapter = new AdapterVuelos(c);
                        adapter.setVuelos(resultados);
                        listaVuelos.setAdapter(adapter);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ResultadoHorariosAviones", "Error al cargar resultados: " + e.getMessage());
        }
    }

    public void cargarResumenBusqueda(int tipoAvion) {

        TextView txtCab = (TextView) this.findViewById(R.id.txtDestino);

        // Departures list a destination and arrivals an origin, so the header reads Destino for
        // AVIONES_SALIDA and Origen otherwise.
        if (tipoAvion == AVIONES_SALIDA)
            txtCab.setText("Destino");
        else
            txtCab.setText("Origen");
    }

}
