/*
 * Menu screen with two tappable layouts: one opens OpcionesFEVE and the other opens OpcionesRENFE,
 * each through startActivityForResult with request code 0.
 */
package ttc.mobile.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import ttc.mobile.R;
import ttc.mobile.controllers.feve.OpcionesFEVE;
import ttc.mobile.controllers.renfe.OpcionesRENFE;

public class OpcionesTren extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opciones_tren);


		// Both ids must exist in the opciones_tren layout; if either is missing, findViewById
		// returns null and setOnClickListener throws.
		RelativeLayout btnFeve = (RelativeLayout)findViewById(R.id.btnTrenFeve);
		RelativeLayout btnRenfe = (RelativeLayout)findViewById(R.id.btnTrenRenfe);
		
		
		btnFeve.setOnClickListener(botonTrenFeveListener);
		btnRenfe.setOnClickListener(botonTrenRenfeListener);
	}

	/**
	 * Listener fields are set up when the activity is constructed, before onCreate runs, so they
	 * are never null when attached.
	 */
	private final View.OnClickListener botonTrenFeveListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(OpcionesTren.this, OpcionesFEVE.class);
			startActivityForResult(intent,0);
		}
	};

	private final View.OnClickListener botonTrenRenfeListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(OpcionesTren.this, OpcionesRENFE.class);
			startActivityForResult(intent,0);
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
