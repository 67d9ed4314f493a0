/*
 * Shows the stops of the route and line already chosen and stored in Datos, without making any
 * network request. Buscar shows the loading dialog and starts a worker thread whose Runnable only
 * posts mostrarParadas back to the UI thread. There cargarResultadosParadas binds
 * Datos.RutaTUSSeleccionada.ListaParadas to the list and the dialog is closed. Tapping a stop
 * stores it in Datos and opens EstimacionParadaSantanderTUS, and the position button opens
 * PosicionAutobusesSantanderTUS. Datos.LineaTUSSeleccionada and Datos.RutaTUSSeleccionada must be
 * set before this screen starts.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ttc.mobile.Clases.list_adapters.AdapterParadaSantanderTUS;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class ParadasLineasSantanderTUS extends Activity {

    private Context c;

    /**
     * Stays null until cargarResultadosParadas finds a stop list; onResume checks it before
     * redrawing.
     */
    private ListView listaParadas;
    boolean conexion;
    boolean cancel;
    private Runnable buscarParadas = null;
    private Runnable mostrarParadas = null;
    /**
     * Loading dialog shown by Buscar and closed by mostrarParadas after the list is bound, or by
     * Cancelar.
     */
    Dialog MensajeCarga;
    Dialog MensajeError = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pantalla_paradas_linea_santander_tus);

        c = this;

        LayoutInflater inflater = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        //Creacion mensaje de carga
        View vistaCarga = inflater.inflate(R.layout.mensaje_carga, null,false);
        View vistaInfo = inflater.inflate(R.layout.mensaje_info, null,false);

        VistaPopup.Builder mensajeCarga = new VistaPopup.Builder(this);
        mensajeCarga.setVista(vistaCarga).setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                Cancelar();
            }
        });
        cancel = false;

        //Crear mensaje de carga
        MensajeCarga = mensajeCarga.create();
        MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                // Al cerrar el mensaje
            }
        });
        TextView mensajeText = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
        mensajeText.setText("Obteniendo paradas ...");

        //Creacion mensaje informacion
        VistaPopup.Builder mensajePopUp = new VistaPopup.Builder(this);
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

        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(btnRefreshListener);

        // Does no work of its own off the UI thread: the stop list is already in Datos, so the
        // worker only hands control back through runOnUiThread.
        buscarParadas = new Runnable(){
            public void run() {

                runOnUiThread(mostrarParadas);
            }
        };

        // Closes the dialog after binding even when binding fails, because cargarResultadosParadas
        // catches its own exceptions.
        mostrarParadas = new Runnable(){
            public void run() {

                cargarResultadosParadas();
                MensajeCarga.dismiss();
            }
        };

        // setInfoLinea runs outside any try block, so a missing line or route in Datos makes
        // onCreate throw before Buscar runs.
        setTitulo();
        setInfoLinea();
        Buscar();
    }

    private void setTitulo() {
        TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        String titulo = "Urbanos | Listado de paradas";
        txtTitulo.setText(titulo);
    }

    /**
     * Each call, including one from the refresh button, shows the dialog and rebinds the same list
     * from Datos; no new data is fetched.
     */
    public void Buscar(){

        MensajeCarga.show();
        Thread calcularHilo = new Thread(null, buscarParadas, "buscarParadas");
        calcularHilo.start();
    }

    public void setInfoLinea() {

        TextView txtNumeroLinea = (TextView) findViewById(R.id.txtNumeroLinea);
        txtNumeroLinea.setText(Datos.LineaTUSSeleccionada.Label);
        // getColor must return a string that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise parseColor throws IllegalArgumentException here.
        txtNumeroLinea.setBackgroundColor(Color.parseColor(Datos.LineaTUSSeleccionada.getColor()));

        TextView txtLinea = (TextView) findViewById(R.id.txtLinea);
        txtLinea.setText(Datos.LineaTUSSeleccionada.Nombre);

        TextView txtSubLinea = (TextView) findViewById(R.id.txtSubLinea);
        txtSubLinea.setText(Datos.RutaTUSSeleccionada.Nombre);

        ImageView btnPosicion = (ImageView) findViewById(R.id.btnPosicion);
        btnPosicion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // This screen receives the line through extras rather than through Datos. It is
                // started without requesting a result, so returning here only triggers onResume.
                Intent i = new Intent(c, PosicionAutobusesSantanderTUS.class);
                i.putExtra("IdLinea", Datos.LineaTUSSeleccionada.Label);
                i.putExtra("NombreLinea", Datos.LineaTUSSeleccionada.Nombre);
                i.putExtra("ColorLinea", Datos.LineaTUSSeleccionada.getColor());
                startActivity(i);
            }
        });
    }

    private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
        public void onClick(View view) {
            Buscar();
        }
    };

    private final AdapterView.OnItemClickListener paradaSelect = new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          Log.d("", "clickParada");

          Context context = view.getContext();
          // position indexes the same ListaParadas list that was given to the adapter, so each row
          // maps to its stop.
          ParadaTUS parada = Datos.RutaTUSSeleccionada.ListaParadas.get(position);

          if(parada != null)
          {
              Datos.ParadaTUSSeleccionada = parada;

              // The stop is passed through Datos.ParadaTUSSeleccionada rather than as an extra,
              // and the row view's context is cast to Activity to start the screen.
              Intent i = new Intent(context, EstimacionParadaSantanderTUS.class);
              ((Activity) context).startActivityForResult(i, 0);
          }
      }
    };

    public void cargarResultadosParadas() {
        try {
            //Comprobar que existe lista de paradas
            if(Datos.RutaTUSSeleccionada.ListaParadas != null){

                //Obtenemos el ListView donde mostrar las paradas
                listaParadas = (ListView) ((Activity) c).findViewById(R.id.listContenido);

                //Quitar Sombreado ListView
                listaParadas.setOverscrollHeader(null);
                listaParadas.setDividerHeight(0);
                listaParadas.setOverscrollFooter(null);
                listaParadas.setFastScrollEnabled(true);
                listaParadas.setFadingEdgeLength(0);
                listaParadas.setCacheColorHint(0);

                //Creamos el adaptador
                AdapterParadaSantanderTUS adaptador=new AdapterParadaSantanderTUS(c);

                adaptador.setParadas(Datos.RutaTUSSeleccionada.ListaParadas);

                listaParadas.setAdapter(adaptador);

                listaParadas.setOnItemClickListener(paradaSelect);
            }else{
                TextView textListaVacia = (TextView) findViewById(R.id.textListaVacia);
                textListaVacia.setTextColor(Color.BLACK);
                textListaVacia.setText("En este momento no hay datos disponibles.");
            }
        } catch (Exception e) {
            Log.e("ParadasTUS", "Error al cargar paradas: " + e.getMessage());
        }
    }

    @Override
    protected void onResume()
    {
        // On return from a stop's screen, this redraws the visible rows from the current adapter
        // data without rebinding the adapter.
        super.onResume();
        //Refrescar la lista

        if(listaParadas != null)
            listaParadas.invalidateViews();
    }

    //Evento atras
    private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {
        // Consumes every key on the info popup; Back closes this screen through Cerrar.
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

    /*
     * Cierre de la pantalla
     * - Marca la busqueda como cancelada
     * - Cierra la pantalla
     */
    private void Cerrar() {
        cancel = true;
        // Dismissed before finish so the popup does not outlive the activity's window.
        this.MensajeError.dismiss();
        finish();
    }

    /*
     * Cancelar busqueda
     * - Marca la busqueda como cancelada
     */
    private void Cancelar() {
        // Called by the buttons of both popups. The posted mostrarParadas does not check cancel,
        // so a list already on its way is still bound.
        MensajeCarga.dismiss();
        cancel =  true;
    }

    /**
     * Keeps only the default state; the line, route and stops are read from Datos again on each
     * onCreate.
     */
    public void onSaveInstanceState(Bundle guardarInstancia){
        super.onSaveInstanceState(guardarInstancia);
    }

    public void onRestoreInstanceState (Bundle guardarInstancia){
        super.onRestoreInstanceState(guardarInstancia);
    }
}
