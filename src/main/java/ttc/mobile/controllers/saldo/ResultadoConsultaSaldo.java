/*
 * Shows a card's serial number and three contract rows, and accepts NFC tags while this activity
 * is in the foreground. onCreate builds the layout, the foreground-dispatch pending intent and
 * filter, a loading dialog with a looping card animation and an error dialog. It then passes its
 * launching intent to resolveIntent and fills the screen with cargarResultados. Each tag goes
 * through resolveIntent, which uses the leyendo flag to refuse overlapping reads, picks a
 * technology with tipoSoportado, connects as MIFARE Classic and hands off to LeerMifareClassic.
 * The history button opens ResultadoHistoricoTarjeta, and a NUEVA_TARJETA result redraws the
 * screen.
 */
package ttc.mobile.controllers.saldo;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;

import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class ResultadoConsultaSaldo extends Activity{

	/**
	 * Request code for the history screen; onActivityResult needs both this code and the
	 * NUEVA_TARJETA result code before it redraws.
	 */
	static final int CONSULTA_HISTORICO = 1;

	Context context;

	/**
	 * The adapter is null on devices without NFC, so onResume and onPause check it before using
	 * it.
	 */
	NfcAdapter mAdapter;
	/**
	 * Reopens this same activity with SINGLE_TOP, so a tag read while the activity is on top
	 * arrives through onNewIntent instead of creating a new instance.
	 */
	PendingIntent mPendingIntent;
	IntentFilter[] mFilters;
	/**
	 * Passed to enableForegroundDispatch together with mFilters.
	 */
	String[][] mTechLists;

	private LinearLayout	botonHistorico;

	/**
	 * Both dialogs are built once in onCreate and reused by every read.
	 */
	Dialog MensajeCarga = null, MensajeError = null;

	/**
	 * Animation of the loading dialog's image; only animate starts or stops it.
	 */
	private AnimationDrawable frame;

	// Definimos nuestra variable de tipo Runnable
	private Runnable mostrarResultados, mostrarError, leerTarjeta ;

	/**
	 * mostrarResultados copies this serial into Datos.numSerieTarjeta, and only when cancel is
	 * false.
	 */
	long numSerieTarjeta;
	/**
	 * cancel is set by CerrarError and cleared for each new tag. leyendo makes resolveIntent
	 * ignore tags while a read is being set up.
	 */
	boolean cancel, leyendo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabla_resultados_saldo);
		context=this;

		botonHistorico  = (LinearLayout) findViewById(R.id.edHistoricoTarjeta);
		botonHistorico.setOnClickListener(botonHistoricoListener);


		//Aqui ponemos la toda la logica relacionada con la lectura de las tarjetas NFC

		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// FLAG_MUTABLE lets the system add the tag extras to this intent when it dispatches a tag.
		mPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			filter.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		mFilters = new IntentFilter[] {
				filter,
		};

		// A tag matches when it supports every technology in one inner array, so any tag that
		// reports NfcA is dispatched here.
		mTechLists = new String[][] { new String[] { NfcA.class.getName() } };

		//Aqui definimos las ventanas que se usaran para mostrar los mensajes para el usuario

		LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout params of the inflated root are ignored and the dialog view
		// sets its own size.
		View view = mInflater.inflate(R.layout.mensaje_lectura_tarjeta, null, false);

		View view2 = mInflater.inflate(R.layout.mensaje_info, null, false);

		VistaPopup.Builder alertDialogBuilder = new VistaPopup.Builder(this);
		alertDialogBuilder.setVista(view).setPositiveButton("Cancelar",

				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						Cancelar();
					}
				});
		
		MensajeCarga =  alertDialogBuilder.create();
		
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			public void onDismiss(DialogInterface dialog) 
			{
			}
		});

		// The text and animation are set once here, and every later show of the dialog reuses
		// them.
		TextView texto = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
		texto.setText("Leyendo datos ...");

		MensajeCarga.setOnKeyListener(teclaPulsada);

		ImageView image = (ImageView) MensajeCarga.findViewById(R.id.img_carga_tarjeta);
		image.setVisibility(View.VISIBLE);
		image.setBackgroundResource(R.drawable.animacion_tarjeta);
		// Get the background, which has been compiled to an AnimationDrawable object
		frame = (AnimationDrawable) image.getBackground();
		// Not one-shot, so the frames loop until animate(false) stops them.
		frame.setOneShot(false);

		VistaPopup.Builder alertDialogBuilderError = new VistaPopup.Builder(this);
		alertDialogBuilderError.setVista(view2).setPositiveButton("Aceptar",

				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						CerrarError();
					}
				});

		MensajeError = alertDialogBuilderError.create();
		
		// Closing the error dialog stops the animation; cancel is set only through CerrarError,
		// so a dismiss made when a new tag arrives leaves the new read's results in place.
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				animate(false);
			}
		});

		// The error dialog's key listener consumes every key, including Back, so only the Aceptar
		// button closes it.
		MensajeError.setOnKeyListener(teclaPulsadaError);


		//Tarea de lectura de la tarjeta

		leerTarjeta = new Runnable()
		{
			public void run() 
			{

			}
		};
		// Creamos el Runnable para mostrar los resultados
		mostrarResultados = new Runnable()
		{
			public void run() 
			{
				// The loading dialog closes even after a cancel, so it never stays on screen.
				if (MensajeCarga != null)
					MensajeCarga.dismiss();

				// After CerrarError has set cancel, the stored serial and the shown results stay
				// as they were.
				if (!cancel)
				{
					Datos.numSerieTarjeta = numSerieTarjeta;

					animate(false);

					cargarResultados();
				}
			}

		};
		// Creamos el Runnable para mostrar el error
		mostrarError = new Runnable()
		{
			public void run() 
			{
				// Callers set the message text in the error dialog before running this.
				if (MensajeCarga != null)
					MensajeCarga.dismiss();
				MensajeError.show();
			}

		};
		// When a tag discovery started the activity, that tag is read here at once.
		Intent intent = getIntent();
		resolveIntent(intent);
		leyendo = false;

		// The screen is filled from Datos even when no tag was read.
		cargarResultados();
	}



	/**
	 * Restarts or stops the loading animation. Any exception is printed and swallowed, so an
	 * animation failure never interrupts a read.
	 */
	private void animate(boolean start) 
	{
		try
		{
			if (start)
			{
				// Start the animation (looped playback by default).
				frame.stop();
				// start does nothing while the animation is already running, so the stop just
				// before it makes playback restart from the first frame.
				frame.start();
			}
			else
			{
				frame.stop();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() 
	{
		// Returning true for every key consumes it, so the dialog cannot be dismissed from the
		// keyboard.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			int sel = event.getKeyCode();
			switch (sel)
			{
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
			return true;
		}
	};

	/**
	 * Setting cancel first stops mostrarResultados from storing the serial and reloading, if it
	 * runs after the error was closed.
	 */
	private void CerrarError()
	{
		cancel = true;
		animate(false);
		MensajeError.dismiss();
	}


	private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() 
	{

		// Back while the loading dialog is showing ends the whole activity. Every key is consumed,
		// including those that do nothing here.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			int sel = event.getKeyCode();
			switch (sel)
			{
			// Al pulsar la tecla cancelar
			case KeyEvent.KEYCODE_BACK:
				Cancelar();
				break;
			}
			return true;
		}
	};


	private void Cancelar()
	{
		finish();
	}

	/**
	 * Returns the first MIFARE Classic or IsoDep name in the tag's tech list, or else the first
	 * entry. For example, [NfcA, MifareClassic, NdefFormatable] gives MifareClassic, while [NfcA,
	 * Ndef] gives NfcA, which resolveIntent does not read.
	 */
	private static String tipoSoportado(String[] techs)
	{
		for (String tech : techs)
			if (tech.equals(MifareClassic.class.getName()) || tech.equals(IsoDep.class.getName()))
				return tech;
		return techs[0];
	}

	@Override
	public void onNewIntent(Intent intent) 
	{
		// Foreground dispatch and SINGLE_TOP deliver tags read while this activity is on top here.
		resolveIntent(intent);
	}   

	public void onResume() 
	{
		super.onResume();
		// Dispatch is enabled only while the activity is resumed, and onPause turns it off. The
		// platform requires this pairing.
		if (mAdapter != null)
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
	}


	public void onPause() 
	{
		super.onPause();

		// Must run before the activity leaves the foreground, matching enableForegroundDispatch in
		// onResume.
		if (mAdapter !=null)
			mAdapter.disableForegroundDispatch(this);
	}

	private final View.OnClickListener botonHistoricoListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(ResultadoConsultaSaldo.this, ResultadoHistoricoTarjeta.class);
			// Started for a result so that onActivityResult can redraw the screen when the history
			// screen reports a new card.
			startActivityForResult(i, CONSULTA_HISTORICO);
		}
	};

	/**
	 * setContentView inflates a new view tree, so the history button is looked up and given its
	 * listener again before the three contract slots, indexes 0 to 2, are filled. Exceptions are
	 * only logged, so a layout error leaves the screen partly drawn.
	 */
	public void cargarResultados()
	{
		try
		{
			setContentView(R.layout.tabla_resultados_saldo);

			botonHistorico  = (LinearLayout) findViewById(R.id.edHistoricoTarjeta);
			botonHistorico.setOnClickListener(botonHistoricoListener);

			for (int i = 0; i < 3; i++) 
			{
				mostrarContrato(i);
			}
		}
		catch (Exception e)
		{
			Log.e("CargarResultados", "Error: " + e.getMessage());
		}
	}

	/**
	 * Writes the stored serial into textID, then uses the contract index to find the row and text
	 * views of contract 1, 2 or 3. An index outside 0 to 2 matches no case.
	 */
	private void mostrarContrato(final int nContrato) 
	{
		TextView textViewNumID = (TextView) findViewById(R.id.textID);
		textViewNumID.setText(Long.toString(Datos.numSerieTarjeta));

		TableRow tableRow;
		RelativeLayout relativeLayout;
		TextView textViewTitulo, textViewTituloSaldo, textViewTituloTipo, textViewSaldo, textViewTipo;

		switch (nContrato)
		{
		case 0:
			tableRow 			= (TableRow)findViewById(R.id.rowContrato1);
			relativeLayout 		= (RelativeLayout) findViewById(R.id.relContrato1);
			textViewTitulo 		= (TextView) findViewById(R.id.tituloContrato1);
			textViewTituloSaldo	= (TextView) findViewById(R.id.tituloSaldoContrato1);
			textViewTituloTipo 	= (TextView) findViewById(R.id.tituloTipoContrato1);
			textViewTipo 		= (TextView) findViewById(R.id.TipoContrato1);
			textViewSaldo 		= (TextView) findViewById(R.id.SaldoContrato1);

			break;
		case 1:
			tableRow 			= (TableRow)findViewById(R.id.rowContrato2);
			relativeLayout 		= (RelativeLayout) findViewById(R.id.relContrato2);
			textViewTitulo 		= (TextView) findViewById(R.id.tituloContrato2);
			textViewTituloSaldo	= (TextView) findViewById(R.id.tituloSaldoContrato2);
			textViewTituloTipo 	= (TextView) findViewById(R.id.tituloTipoContrato2);
			textViewTipo 		= (TextView) findViewById(R.id.TipoContrato2);
			textViewSaldo 		= (TextView) findViewById(R.id.SaldoContrato2);

			break;
		case 2:
			tableRow 			= (TableRow)findViewById(R.id.rowContrato3);
			relativeLayout 		= (RelativeLayout) findViewById(R.id.relContrato3);
			textViewTitulo 		= (TextView) findViewById(R.id.tituloContrato3);
			textViewTituloSaldo	= (TextView) findViewById(R.id.tituloSaldoContrato3);
			textViewTituloTipo 	= (TextView) findViewById(R.id.tituloTipoContrato3);
			textViewTipo 		= (TextView) findViewById(R.id.TipoContrato3);
			textViewSaldo 		= (TextView) findViewById(R.id.SaldoContrato3);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The history screen returns NUEVA_TARJETA after a read that was not cancelled, and
		// Datos.numSerieTarjeta has already changed by then.
		if (requestCode == CONSULTA_HISTORICO && resultCode == ResultadoHistoricoTarjeta.NUEVA_TARJETA)
		{
			try
			{
				cargarResultados();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads a tag from a tech-discovered intent. Any other action, or a call made while leyendo is
	 * set, returns without doing anything.
	 */
	void resolveIntent(Intent intent) 
	{

		if (leyendo)
			return;
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) 
		{

			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// Set before the dialogs close and the connect runs, so a tag that arrives during this
			// setup is ignored.
			leyendo = true;
			cancel = false;
			// Closes the dialogs of any earlier read, so the new tag replaces it on screen.
			if (MensajeCarga != null)
				MensajeCarga.dismiss();
			if (MensajeError != null)
				MensajeError.dismiss();
			animate(false);

			// The first MIFARE Classic or IsoDep entry of the tech list decides the type.
			String tipoTarjeta = tipoSoportado(tagFromIntent.getTechList());
			Log.d("Tipo tarjeta", tipoTarjeta);

			// Only MIFARE Classic or IsoDep tags go on. MifareClassic.get returns null for a tag
			// without MIFARE Classic support, so an IsoDep-only tag stops at the null check below.
			if (tipoTarjeta.equals(MifareClassic.class.getName())
					|| tipoTarjeta.equals(IsoDep.class.getName()) ) 
			{
				MifareClassic mfClassic = MifareClassic.get(tagFromIntent);

				if (mfClassic != null)
				{
					// The finally block closes the tag after LeerMifareClassic returns or connect
					// fails.
					try 
					{	
						// connect() throws IOException if the tag leaves the field; the error
						// dialog then says so. The tag is closed either way.
						mfClassic.connect();
						LeerMifareClassic(mfClassic, tipoTarjeta);
					} 
					catch (IOException e)
					{
                   		Log.e("Error connect", String.valueOf(e.getMessage()));
                   		((TextView) MensajeError.findViewById(R.id.mensajePopUp)).setText("No se ha podido leer la tarjeta");
                   		mostrarError.run();
                    } 
                    finally
                    {
                   		try
                   		{
                   			mfClassic.close();
                   		}
                   		catch (IOException ignored)
                   		{
                   		}
                    }
                    
                }
            }
            // Cleared for every tech-discovered intent, whatever the outcome, so the next tag is
            // accepted.
            leyendo = false;
        }
    }
	
	
    /**
     * Starts the loading animation, shows the loading dialog and runs leerTarjeta on a new thread
     * named leerTarjeta. It returns without waiting for that thread. Exceptions from this setup
     * are only logged.
     */
    public void LeerMifareClassic(MifareClassic mfClassic, final String tipoTarjeta)
    {    	
    	
    	try  
    	{
    		
    		animate(true);
    		MensajeCarga.show();

    		Thread cargar = new Thread(null, leerTarjeta, "leerTarjeta");
    		cargar.start();
    	} 
    	catch (Exception e) 
    	{
    		Log.e("Error LeerMifareClassic",e.getMessage());
    	}

    	// Cleared here as well as in resolveIntent, which clears it again after the tag is closed.
    	leyendo = false;
    }
}
