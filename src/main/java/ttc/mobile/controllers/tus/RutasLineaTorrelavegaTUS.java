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

import ttc.mobile.Clases.list_adapters.AdapterRutaTorrelavegaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.responses.torrelavega.routes.RutaTorrelavega;
import ttc.mobile.controllers.VistaPopup;

/**
 * Controller for the route list of a Torrelavega urban line. It makes no request; it only displays
 * Datos.RoutesTorrelavegaTus as it stands when loading runs.
 */
public class RutasLineaTorrelavegaTUS extends Activity {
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

    /**
     * Set by Cancelar and Cerrar. Unlike RutasLineaTUS, mostrarRutas here does not check it.
     */
    boolean cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_rutas_tus_torrelavega);

        // Inicializar variables
        c = this;

        // Crear Popup mensaje de carga
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.mensaje_info, null, false);

        VistaPopup.Builder popupCarga = new VistaPopup.Builder(this);
        popupCarga.setVista(layoutInflater.inflate(R.layout.mensaje_carga, null, false))
                .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { Cancelar(); }
                });

        cancel = false;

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

        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(btnRefreshListener);

        // The worker thread only posts mostrarRutas back to the UI thread; no data is fetched.
        buscarRutas = new Runnable() {
            @Override
            public void run() {
                // Mostrar las rutas ya cargadas en Datos
                runOnUiThread(mostrarRutas);
            }
        };

        // Cargar los resultados contenidos en Datos.Rutas
        mostrarRutas = new Runnable() {
            @Override
            public void run() {
                // Runs even after Cancelar, because cancel is not checked here.
                cargarResultadosRutas();
                MensajeCarga.dismiss();
            }
        };

        setTitulo();
        setInfoLinea();
        Buscar();

    }

    /** Lanzar la busqueda de rutas en un hilo */
    private void Buscar() {
        MensajeCarga.show();
        Thread threadRutas = new Thread(null, buscarRutas, "buscarRutas");
        threadRutas.start();
    }

    /**
     * Establecer titulo de los autobuses de torrelavega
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
        // With no selected line, the header stays empty and btnPosicion gets no click listener.
        if (Datos.LineaTorrelavegaTUSSeleccionada != null) {
            // A null label is shown as an empty number rather than passed to setText.
            lineaNumero.setText((Datos.LineaTorrelavegaTUSSeleccionada.label != null) ? Datos.LineaTorrelavegaTUSSeleccionada.label : "");
            lineaNumero.setBackgroundColor(c.getColor(R.color.ctl_secondary));

            //Establecemos el nombre de la linea
            TextView lineaNombre = findViewById(R.id.txtLinea);
            lineaNombre.setText(Datos.LineaTorrelavegaTUSSeleccionada.nombre);

            ImageView btnPosicion = (ImageView) findViewById(R.id.btnPosicion);
            btnPosicion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Al hacer click en la imagen que hay al lado del numero de linea del itinerario,
                    // vamos a la pantalla de posicion de los autobuses
                    Intent intent = new Intent(c, PosicionAutobusesSantanderTUS.class);
                    // The extras are read from Datos when the button is clicked, not when the
                    // header is built, so they reflect any later change to the selection.
                    intent.putExtra("IdLinea", Datos.LineaTorrelavegaTUSSeleccionada.label);
                    intent.putExtra("NombreLinea", Datos.LineaTorrelavegaTUSSeleccionada.nombre);
                    intent.putExtra("ColorLinea", c.getColor(R.color.ctl_secondary));
                    startActivity(intent);
                }
            });
        }
    }

    /** Cargar y mostrar datos sobre las rutas */
    public void cargarResultadosRutas() {
        try {
            // Only null shows the empty message. An empty list yields an empty adapter.
            if (Datos.RoutesTorrelavegaTus != null) {
                ListView listado = (ListView) ((Activity) c).findViewById(R.id.listContenido);
                listado.setOverscrollHeader(null);
                listado.setDividerHeight(0);
                listado.setOverscrollFooter(null);
                listado.setFastScrollEnabled(true);
                listado.setFadingEdgeLength(0);
                listado.setCacheColorHint(0);

                // Guardar en el adapter los datos sobre las rutas
                AdapterRutaTorrelavegaTUS adaptador = new AdapterRutaTorrelavegaTUS(c);
                adaptador.setRutas(Datos.RoutesTorrelavegaTus);
                listado.setAdapter(adaptador);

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


    /** Seleccion de Ruta de Linea de Autobus Urbano de Torrelavega */
    private final AdapterView.OnItemClickListener rutaSelect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Datos.RoutesTorrelavegaTus != null) {
                RutaTorrelavega r = Datos.RoutesTorrelavegaTus.get(position);

                if (r != null) {
                    Datos.RouteTorrelavegaTUSSeleccionada = r;
                    Intent pantallaParadas = new Intent(c, ParadasLineasTorrelavegaTUS.class);
                    ((Activity) c).startActivityForResult(pantallaParadas, 0);
                }
            }
        }
    };

    /** Volver a cargar las rutas de la linea */
    private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Buscar();
        }
    };

    /** Cerrar este layout y acabar esta actividad **/
    private void Cerrar() {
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

            // The key code is matched for both the down and the up event, so Cerrar can run twice.
            // Returning true consumes all keys while the popup is open.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                RutasLineaTorrelavegaTUS.this.Cerrar();
            }

            return true;
        }
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
