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

import ttc.mobile.Clases.list_adapters.AdapterLineaSantanderTUS;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

/**
 * Lists the bus lines. Tapping one loads its stops, then opens the route chooser when it has
 * several routes or the stops screen when it has one.
 */
public class LineasSantanderTUS extends Activity {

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
    static Dialog MensajeCarga;

    /**
     * Dialog to show error message
     */
    Dialog MensajeError = null;

    /**
     * Context of the application
     */
    Context c;

    /**
     * Thread to search public transport
     */
    private Runnable buscarLineas = null;

    /**
     * Thread to show public transport
     */
    private Runnable mostrarLineas = null;
    private Runnable mostrarRutas = null;

    /**
     * Thread to search route of line mouse clicked
     */
    private static Runnable buscarRutas;

    /**
     * List of public transport
     */
    static LineaTUS[] lineas;

    /**
     * Lines fetched by the last search, applied to lineas only when they are shown
     */
    LineaTUS[] lineasObtenidas;

    /**
     * Listener of public transport clicked
     */
    private final static AdapterView.OnItemClickListener lineaSelect = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (lineas != null) {
                LineaTUS lineaSeleccionada = lineas[position];

                if (lineaSeleccionada != null) {
                    try {
                        // si existe el mensaje de espera se oculta
                        if (MensajeCarga != null) {
                            // The loading dialog is reused: it is hidden, its text is changed from
                            // the line-loading message, then it is shown again.
                            MensajeCarga.dismiss();
                        }

                        // asigna el texto a mostrar en el mensaje de espera
                        if (MensajeCarga != null) {
                            TextView textCarga = MensajeCarga.findViewById(R.id.mensajeCarga);
                            textCarga.setText("Obteniendo datos ...");

                            // muestra el mensaje de espera
                            MensajeCarga.show();
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                    // Must be set before the thread starts, because buscarRutas reads it.
                    Datos.LineaTUSSeleccionada = lineaSeleccionada;

                    // crea el nuevo thread que lanza la búsqueda de rutas
                    Thread thread = new Thread(null, buscarRutas, "buscarRutas");
                    thread.start();
                }
            }
        }
    };

    /**
     * Listener of pressed key in the dialog of error message
     */
    private final DialogInterface.OnKeyListener teclaPulsadaError = (dialog, keyCode, event) -> {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Cerrar();
        }

        return true;
    };

    /**
     * Listener of refresh button.
     * Notify to the application to refresh the results
     */
    private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Buscar();
        }
    };

    /**
     * Listener of nearest stops button
     */
    private final View.OnClickListener btnParadasCercanasListener = new View.OnClickListener() {

        /**
         * start the activity to search nearest stops
         */
        @Override
        public void onClick(View v) {

            Intent i = new Intent(LineasSantanderTUS.this, ParadasCercanasTUS.class);
            // Value 1 under "itinerario" is passed to ParadasCercanasTUS.
            i.putExtra("itinerario", 1);

            startActivityForResult(i, 0);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //inflate the layout xml.
        setContentView(R.layout.pantalla_lineas_tus);

        c = this;
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /*
         * view of the error message dialog
         */
        final View vista = inflater.inflate(R.layout.mensaje_info, null, false);

        final VistaPopup.Builder builder = new VistaPopup.Builder(this);

        /*
         * view of the loading message dialog
         */
        final View vistaCarga = inflater.inflate(R.layout.mensaje_carga, null, false);
        builder.setVista(vistaCarga)
                .setPositiveButton("Cancelar", (dialog, id) -> Cancelar());

        cancel = false;

        MensajeCarga = builder.create();

        MensajeCarga.setOnDismissListener(d -> {
        });

        TextView textCarga = MensajeCarga.findViewById(R.id.mensajeCarga);
        textCarga.setText("Obteniendo lineas ...");

        VistaPopup.Builder builder2 = new VistaPopup.Builder(this);
        builder2.setVista(vista)
                .setPositiveButton("Aceptar", (dialog, id) -> Cancelar());
        MensajeError = builder2.create();
        // Any dismissal, including the one from Cancelar, runs Cerrar; here Cerrar does not finish
        // the activity.
        MensajeError.setOnDismissListener(d -> Cerrar());
        // Consumes every key; Back only runs Cerrar, so the list screen stays open.
        MensajeError.setOnKeyListener(teclaPulsadaError);

        final Button btnParadasCercanas = findViewById(R.id.btnParadasCercanas);
        btnParadasCercanas.setOnClickListener(btnParadasCercanasListener);

        final ImageView btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(btnRefreshListener);

        // Buscar clears cancel before each fetch, so a refresh after Cancelar or Cerrar shows
        // its lines.
        buscarLineas = () -> {
            conexion = Datos.checkConexion(c);

            if (conexion) {
                lineasObtenidas = Datos.getLineasTUS();
            }

            if (!cancel) ((Activity) c).runOnUiThread(mostrarLineas);
        };

        mostrarLineas = () -> {
            if (!cancel) {
                if (conexion) {
                    lineas = lineasObtenidas;
                }
                cargarResultadosLineas();
            }

            // Always hides the loading dialog, even when the results were skipped.
            MensajeCarga.dismiss();
        };

        buscarRutas = () -> {
            // Cleared so a tap after an earlier cancel still opens the next screen. A Cancelar
            // during this fetch still stops navigation, since cancel is read again below.
            cancel = false;

            conexion = Datos.checkConexion(c);

            if (conexion) {
                // The line Id is passed to the stop query as a string.
                ParadaTUS[] paradas = Datos.getParadasLineaTUS(String.valueOf(Datos.LineaTUSSeleccionada.Id));


                Datos.LineaTUSSeleccionada.setParadas(paradas);
            }

            if (!cancel) {
                ((Activity) c).runOnUiThread(mostrarRutas);
            }
        };

        mostrarRutas = () -> {
            if (!cancel) {
                if (MensajeCarga != null) {
                    try {
                        MensajeCarga.dismiss();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }

                // si la línea seleccionada posee más de una ruta se carga la actividad de selección de ruta
                if (Datos.LineaTUSSeleccionada.Sublineas.size() > 1) {
                    Intent i = new Intent(c, RutasLineaSantanderTUS.class);
                    ((Activity) c).startActivityForResult(i, 0);
                }

                // si solo posee una única ruta se procede a mostrar las paradas
                else {
                    try {
                        Datos.RutaTUSSeleccionada = Datos.LineaTUSSeleccionada.Sublineas.get(0);
                        Intent i = new Intent(c, ParadasLineasSantanderTUS.class);
                        ((Activity) c).startActivityForResult(i, 0);
                    } catch (Exception e) {
                        TextView txtMensaje = MensajeError.findViewById(R.id.mensajePopUp);
                        txtMensaje.setText("No se encontraron resultados");
                        // Closing this dialog runs Cerrar through its dismiss listener, which sets
                        // cancel.
                        MensajeError.show();
                    }
                }
            }
        };

        setTitulo();
        Buscar();
    }

    private void Buscar() {
        cancel = false;
        MensajeCarga.show();

        Thread thread = new Thread(null, buscarLineas, "buscarLineas");
        thread.start();
    }

    private void setTitulo() {
        TextView txtTitulo = findViewById(R.id.txtTitulo);
        txtTitulo.setText("Urbanos | Listado de lineas");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from a child screen reloads the line list, whatever the result code.
        Buscar();
    }


    public void cargarResultadosLineas() {
        try {
            if (!conexion) {
                TextView txtMensaje = MensajeError.findViewById(R.id.mensajePopUp);
                txtMensaje.setText("Sin conexión");
                MensajeError.show();
            } else {
                if (lineas != null) {
                    ListView listaLineas = ((Activity) c).findViewById(R.id.listContenido);
                    listaLineas.setOverscrollHeader(null);
                    listaLineas.setOverscrollFooter(null);
                    listaLineas.setFastScrollEnabled(true);
                    listaLineas.setFadingEdgeLength(0);
                    listaLineas.setDividerHeight(0);
                    listaLineas.setCacheColorHint(0);

                    AdapterLineaSantanderTUS adapterLineaTUS = new AdapterLineaSantanderTUS(c);
                    adapterLineaTUS.setLineas(lineas);
                    listaLineas.setAdapter(adapterLineaTUS);
                    // Item positions map straight onto the static lineas, so lineas must not be
                    // replaced without resetting the adapter.
                    listaLineas.setOnItemClickListener(lineaSelect);
                    ((TextView) findViewById(R.id.textListaVacia)).setText("");
                } else {
                    TextView text = findViewById(R.id.textListaVacia);
                    text.setTextColor(Color.BLACK);
                    text.setText("En este momento no hay datos disponibles.");
                }
            }
        } catch (Exception err) {
            Log.e("LineasTUS", "Error al cargar lineas: " + err.getMessage());
        }
    }

    /**
     * Close the error dialog and cancel all processes.
     */
    private void Cerrar() {
        // Unlike the estimations screen, this does not call finish; it only stops pending results
        // from being shown.
        cancel = true;

        MensajeError.dismiss();
    }

    /**
     * Close all dialog in pressure cancel button
     */
    private void Cancelar() {
        MensajeCarga.dismiss();
        MensajeError.dismiss();
        cancel = true;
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
