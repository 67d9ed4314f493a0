/*
 * Shows the urban bus itinerary selection screen and sends each button to the next screen.
 * Santander and Torrelavega open their own line lists, and the general button opens PrincipalTUS.
 * Camargo, Astillero and Bezana skip any line list: they open RutasLineaTUS straight away, passing
 * a line code and a display name as Intent extras and recording a route type in the shared Datos
 * state first. A loading dialog with a Cancelar button is also built; Cancelar and Cerrar dismiss
 * it and set the cancel flag.
 */
package ttc.mobile.controllers.tus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

/**
 * Controlador pantalla de selección de Itinerarios de Autobuses Urbanos
 *
 */
public class SeleccionTUS extends Activity
{
    // Popup mensaje de carga de linea
    Dialog MensajeCarga;
    boolean cancel;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects a window
        // feature request once content has been added.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView (R.layout.seleccion_tus);

        setTitulo ();

        // Establecer callback del boton para ir a la pantalla de lineas
        Button btnLineas = (Button) findViewById (R.id.btnLineas);
        // The general lines button opens PrincipalTUS rather than a single municipality's list.
        btnLineas.setOnClickListener (btnLineasListener);

        //Seleccion tipo itinerario
        Button btnSantander = (Button) findViewById (R.id.btnSantander);
        Button btnTorrelavega = (Button) findViewById (R.id.btnTorrelavega);
        Button btnCamargo = (Button) findViewById (R.id.btnCamargo);
        Button btnAstillero = (Button) findViewById (R.id.btnAstillero);
        Button btnBezana = (Button) findViewById (R.id.btnBezana);
        // The listener fields are instance initializers, so they are already assigned when
        // onCreate runs and none of these buttons gets a null listener.
        btnSantander.setOnClickListener (btnSantanderListener);
        btnTorrelavega.setOnClickListener (btnTorrelavegaListener);
        btnCamargo.setOnClickListener (btnCamargoListener);
        btnAstillero.setOnClickListener (btnAstilleroListener);
        btnBezana.setOnClickListener (btnBezanaListener);

        // Crear Popup mensaje de carga
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext ().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate (R.layout.mensaje_info, null, false);

        VistaPopup.Builder popupCarga = new VistaPopup.Builder (this);
        popupCarga.setVista (layoutInflater.inflate (R.layout.mensaje_carga, null, false))
                .setPositiveButton ("Cancelar", new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {Cancelar ();}
                });

        MensajeCarga = popupCarga.create ();
        MensajeCarga.setOnDismissListener (new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss (DialogInterface dialog) {
            }
        });

        // Cambiar texto del mensaje de carga
        final TextView mensajeCarga = (TextView) MensajeCarga.findViewById (R.id.mensajeCarga);
        // The loading dialog's text is set through its own view, so the dialog has to be created
        // before this lookup.
        mensajeCarga.setText ("Obteniendo favoritos ...");

        // The cancel flag starts false on every creation of this screen.
        cancel = false;
    }

    /**
     * Establecer titulo de la seleccion
     */
    private void setTitulo () {
        TextView titulo = findViewById (R.id.txtTitulo);
        titulo.setText ("Urbanos | Tipos Itinerarios");
    }

    //Listener cargar lineas de Santander
    private final View.OnClickListener btnSantanderListener = new View.OnClickListener () {
        @Override
        public void onClick (View v) {
            Intent pantallaLineass = new Intent (SeleccionTUS.this, LineasSantanderTUS.class);
            startActivityForResult (pantallaLineass, 0);
        }
    };

    //Listener cargar lineas de Torrelavega
    private final View.OnClickListener btnTorrelavegaListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            Intent pantallaLineas = new Intent (SeleccionTUS.this, LineasTorrelavegaTUS.class);
            startActivityForResult (pantallaLineas, 0);
        }
    };

    //Listener cargar lineas de Camargo
    private final View.OnClickListener btnCamargoListener = new View.OnClickListener () {
        @Override
        public void onClick (View v) {
            Intent pantallaLinea = new Intent (SeleccionTUS.this, RutasLineaTUS.class);
            // RutasLineaTUS reads these two keys with getStringExtra, so the values must be
            // Strings. It maps the code 6906 back to the label CA. Its nearby stops button passes
            // the code through Integer.valueOf, so it must stay numeric text.
            pantallaLinea.putExtra ("itinerario", "6906");
            pantallaLinea.putExtra ("itinerarioNombre", "CAMARGO");
            // The shared route type is written before the activity starts, so the next screen can
            // already see it: 3 for Camargo, 4 for Astillero and 5 for Bezana.
            Datos.TipoRouteTUSSeleccionada = 3;
            startActivityForResult (pantallaLinea, 0);
        }
    };

    //Listener cargar lineas del Astillero
    private final View.OnClickListener btnAstilleroListener = new View.OnClickListener () {
        @Override
        public void onClick (View v) {
            Intent pantallaLinea = new Intent (SeleccionTUS.this, RutasLineaTUS.class);
            // RutasLineaTUS shows the code 6905 as the label AS.
            pantallaLinea.putExtra ("itinerario", "6905");
            pantallaLinea.putExtra ("itinerarioNombre", "ASTILLERO");
            Datos.TipoRouteTUSSeleccionada = 4;
            startActivityForResult (pantallaLinea, 0);
        }
    };

    //Listener cargar lineas de Bezana
    private final View.OnClickListener btnBezanaListener = new View.OnClickListener () {
        @Override
        public void onClick (View v) {
            Intent pantallaLinea = new Intent (SeleccionTUS.this, RutasLineaTUS.class);
            // RutasLineaTUS shows the code 6903 as the label BE.
            pantallaLinea.putExtra ("itinerario", "6903");
            pantallaLinea.putExtra ("itinerarioNombre", "BEZANA");
            Datos.TipoRouteTUSSeleccionada = 5;
            startActivityForResult (pantallaLinea, 0);
        }
    };

    //Listener cargar lineas de urbanos TODOS
    private final View.OnClickListener btnLineasListener = new View.OnClickListener () {
        @Override
        public void onClick (View v) {
            // Unlike the three municipality buttons, this one sends no extras and does not touch
            // Datos.
            Intent pantallaLineas = new Intent (SeleccionTUS.this, PrincipalTUS.class);
            startActivityForResult (pantallaLineas, 0);
        }
    };


    /**
     * Cerrar el popup de carga y acabar esta actividad
     */
    private void Cerrar () {
        // Marks the load as cancelled, dismisses the dialog only if it exists, then finishes the
        // activity.
        cancel = true;
        if (MensajeCarga != null) {MensajeCarga.dismiss ();}

        finish ();
    }

    /** Cerrar el popup de carga y marcar la carga como cancelada */
    private void Cancelar () {
        // The null check lets this run even when the dialog was never created; cancel is set after
        // dismissing it.
        if (MensajeCarga != null) {MensajeCarga.dismiss ();}

        cancel = true;
    }

    @Override
    protected void onResume ()
    {
        // Only delegates to the platform; nothing on this screen is refreshed when it returns to
        // the foreground.
        super.onResume ();
    }

    @Override
    public void onSaveInstanceState (Bundle savedInstanceState) {
        super.onSaveInstanceState (savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState (savedInstanceState);
    }

}
