/*
 * Shows the urban bus menu, whose single button opens PrincipalTUS with request code 0 and no
 * extras. onCreate also builds an information popup with a fixed message, which its Aceptar button
 * or any key closes through the same dismiss call.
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
import android.widget.Button;
import android.widget.TextView;

import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;
import ttc.mobile.controllers.tus.PrincipalTUS;

public class OpcionesTipoAutobusUrbanos extends Activity
{
	AlertDialog dialog;
	
	Dialog mensajeInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.opciones_autobuses_urbanos);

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
    		{
    		}
        });
        
        // The text view is looked up inside the popup after create, and its text is set once here.
        TextView texto = (TextView)mensajeInfo.findViewById(R.id.mensajePopUp);
        texto.setText("Opción disponible en próximas versiones");
        
        // The key listener returns true for every key, so while the popup is up each key closes it
        // and none reaches the activity.
        mensajeInfo.setOnKeyListener(teclaPulsada);

		Button btnBusTus = (Button)findViewById(R.id.btnBusTus);

		btnBusTus.setOnClickListener(btnBusTusListener);
	}

	private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener()
	{
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			mensajeInfo.dismiss();
			return true;
		}
	};
	
	private final View.OnClickListener btnBusTusListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(OpcionesTipoAutobusUrbanos.this, PrincipalTUS.class);
    		// No onActivityResult is defined here, so whatever PrincipalTUS returns is dropped.
    		startActivityForResult(intent, 0);
		}
	};
}
