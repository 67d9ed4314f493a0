/*
 * Shows the bus-type menu and opens a screen for each type. Urban goes to PrincipalTUS, cercanías
 * to the Cantabria town selection, regional to OpcionesAutobus and búho to the Cantabria line
 * selection. The three non-urban buttons pass their type as the TipoAutobus extra, using the
 * constants declared here. Every launch uses request code 0, and no result handling is defined.
 * onCreate also builds an information popup with a fixed message, closed by its Aceptar button or
 * by any key.
 */
package ttc.mobile.controllers.autobus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.R;
import ttc.mobile.controllers.Favoritos;
import ttc.mobile.controllers.VistaPopup;
import ttc.mobile.controllers.tus.PrincipalTUS;

public class OpcionesTipoAutobus extends Activity
{
    AlertDialog dialog;

    /**
     * Passed as the TipoAutobus extra: OpcionesAutobus is started with 2, and the two Cantabria
     * screens with 1 and 3.
     */
    public static final int TIPO_BUS_CERCANIAS=1;
    public static final int TIPO_BUS_REGIONAL=2;
    public static final int TIPO_BUS_BUHO=3;

    Dialog mensajeInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.opciones_autobuses);

        dialog = new AlertDialog.Builder(this).create();

        // AlertDialog
        LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        VistaPopup.Builder customBuilder = new VistaPopup.Builder( this );

        View vistaCarga = layoutInflater.inflate(R.layout.mensaje_info, null, false);
        customBuilder.setVista(vistaCarga)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        mensajeInfo.dismiss();
                    }
                });

        mensajeInfo = customBuilder.create();
        mensajeInfo.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface arg0)
            {}
        });

        // The text view is looked up inside the popup after create, and its message is fixed once
        // here for the activity's life.
        TextView texto = (TextView)mensajeInfo.findViewById(R.id.mensajePopUp);
        texto.setText("Opción disponible en próximas versiones");

        // Any key, on press and on release alike, dismisses the popup and is consumed, so no key
        // reaches the activity while it is up.
        mensajeInfo.setOnKeyListener(teclaPulsada);

        RelativeLayout btnBusUrbanos = (RelativeLayout)findViewById(R.id.btnBusUrbanos);
        RelativeLayout btnBusCercanias = (RelativeLayout)findViewById(R.id.btnBusCercanias);
        RelativeLayout btnBusRegional = (RelativeLayout)findViewById(R.id.btnBusRegional);
        RelativeLayout btnBusBuho = (RelativeLayout)findViewById(R.id.btnBusBuho);

        btnBusUrbanos.setOnClickListener(btnBusUrbanosListener);
        btnBusCercanias.setOnClickListener(btnBusCercaniasListener);
        btnBusRegional.setOnClickListener(btnBusRegionalListener);
        btnBusBuho.setOnClickListener(btnBusBuhoListener);

        // The favourites button opens Favoritos with no extras, also under request code 0.
        btnFav = (ImageView)findViewById(R.id.btnFav);
        btnFav.setOnClickListener(btnFavListener);
    }

    ImageView btnFav;

    private final View.OnClickListener btnFavListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(OpcionesTipoAutobus.this, Favoritos.class);
            startActivityForResult(intent, 0);
        }
    };

    private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener()
    {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            mensajeInfo.dismiss();
            return true;
        }
    };

    private final View.OnClickListener btnBusUrbanosListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The urban option is the only bus type started without a TipoAutobus extra.
            Intent intent = new Intent(OpcionesTipoAutobus.this, PrincipalTUS.class);
            startActivityForResult(intent, 0);
        }
    };

    private final View.OnClickListener btnBusCercaniasListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(OpcionesTipoAutobus.this, SeleccionPoblacionesCercaniasCantabria.class);
            intent.putExtra("TipoAutobus", TIPO_BUS_CERCANIAS);
            startActivityForResult(intent, 0);
        }
    };

    private final View.OnClickListener btnBusRegionalListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(OpcionesTipoAutobus.this, OpcionesAutobus.class);
            intent.putExtra("TipoAutobus", TIPO_BUS_REGIONAL);
            startActivityForResult(intent, 0);
        }
    };

    private final View.OnClickListener btnBusBuhoListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Búho opens the line selection screen with type 3, not the town selection used for
            // cercanías.
            Intent intent = new Intent(OpcionesTipoAutobus.this, SeleccionLineasCercaniasCantabria.class);
            intent.putExtra("TipoAutobus", TIPO_BUS_BUHO);
            startActivityForResult(intent, 0);
        }
    };
}
