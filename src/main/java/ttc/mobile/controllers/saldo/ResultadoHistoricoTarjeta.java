/*
 * Shows the card history table: a header row followed by a black separator row. Like the balance
 * screen, it accepts NFC tags through foreground dispatch while it is on top. Each tag goes
 * through resolveIntent, which connects as MIFARE Classic and hands off to LeerMifareClassic to
 * show the loading dialog and start a background thread. mostrarResultados stores the serial in
 * Datos, sets NUEVA_TARJETA as the result and finishes, so the balance screen redraws. The loading
 * and error dialogs and the handling of Back work as on the balance screen.
 */
package ttc.mobile.controllers.saldo;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;

import ttc.mobile.Clases.Maquetacion;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class ResultadoHistoricoTarjeta extends Activity{

	/**
	 * Result code that ResultadoConsultaSaldo.onActivityResult checks before it redraws the
	 * contracts.
	 */
	static final int NUEVA_TARJETA = 1;

	Context context;
	
	NfcAdapter mAdapter;
    PendingIntent mPendingIntent;
    IntentFilter[] mFilters;
    String[][] mTechLists;
	
	/**
	 * Built once in onCreate and reused for every tag.
	 */
	Dialog MensajeCarga = null, MensajeError = null;
	
	private AnimationDrawable frame;
	
	// Definimos nuestra variable de tipo Runnable
	private Runnable mostrarResultados, mostrarError, leerTarjeta ;

	/**
	 * Copied into Datos.numSerieTarjeta by mostrarResultados, and only when cancel is false.
	 */
	long numSerieTarjeta;
	/**
	 * leyendo is set only once a MIFARE Classic handle exists and is cleared after the hand-off or
	 * on a connect failure. cancel is set only by CerrarError.
	 */
	boolean cancel, leyendo;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
				
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabla_resultados_historico);
		context=this;

		//Aqui ponemos la toda la logica relacionada con la lectura de las tarjetas NFC
		
		mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Mutable, so the system can add the tag extras, and SINGLE_TOP, so tags reach onNewIntent
        // on this same instance.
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

        // A tag matches when it reports NfcA.
        mTechLists = new String[][] { new String[] { NfcA.class.getName() } };

        LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.mensaje_lectura_tarjeta, null, false);
		View view2 = mInflater.inflate(R.layout.mensaje_info, null, false);

		VistaPopup.Builder alertDialogBuilder = new VistaPopup.Builder(this);
		alertDialogBuilder.setVista(view)
						  .setPositiveButton("Cancelar", new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface arg0, int arg1)
          {
            Cancelar();
          }
        });

		MensajeCarga = alertDialogBuilder.create();
		
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
          public void onDismiss(DialogInterface dialog)
          {
          }
        });

		TextView texto = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
		texto.setText("Leyendo datos ...");

		MensajeCarga.setOnKeyListener(teclaPulsada);
		
		ImageView image = (ImageView) MensajeCarga.findViewById(R.id.img_carga_tarjeta);
		image.setVisibility(View.VISIBLE) ;
		image.setBackgroundResource(R.drawable.animacion_tarjeta);
		// Get the background, which has been compiled to an AnimationDrawable object
        frame = (AnimationDrawable) image.getBackground();
        // Loops until animate(false) stops it.
        frame.setOneShot(false);

        VistaPopup.Builder alertDialogBuilderError = new VistaPopup.Builder(this);
  		alertDialogBuilderError.setVista(view2)
  						  .setPositiveButton("Aceptar", new DialogInterface.OnClickListener(){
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
			public void onDismiss(DialogInterface dialog)
			{
				animate(false);
			}
		});
  		

		// Consumes every key, so the error dialog closes only through Aceptar.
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
		    	// The loading dialog closes even after a cancel.
		    	if (MensajeCarga != null)
		    		MensajeCarga.dismiss();
		    
				if (!cancel)
				{
					Datos.numSerieTarjeta = numSerieTarjeta;
					
					animate(false);
					
					// The result must be set before finish so the balance screen receives
					// NUEVA_TARJETA; no data intent is sent.
					setResult(NUEVA_TARJETA,null);
					finish();
				}
			}

		};
		// Creamos el Runnable para mostrar el error
		mostrarError = new Runnable()
		{
			public void run() 
			{
		    	if (MensajeCarga != null)
		    		MensajeCarga.dismiss();
		    	
		    	MensajeError.show();
			}

		};
        

		// The launching intent is not passed to resolveIntent here; only tags that arrive later
		// through onNewIntent are read.
		cargarResultados();
	}

	/**
	 * Stop then start makes a running animation restart from its first frame. Exceptions are
	 * printed and swallowed.
	 */
	private void animate(boolean start) 
	{
		try
		{
			if (start)
			{
				// Start the animation (looped playback by default).
				frame.stop();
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

	/**
	 * Setting cancel keeps a later mostrarResultados from storing the serial and closing the
	 * screen.
	 */
	private void CerrarError() 
	{
		cancel = true;
		animate(false);
		MensajeError.dismiss();
	}
	private void Cancelar()
	{
		finish();
	}

	/**
	 * Clears the table and stretches only column 1, then adds the header and a black separator
	 * built by Maquetacion. Errors are logged and leave the table as far as it got.
	 */
	public void cargarResultados()
	{
		try
		{
			TableLayout tabla = (TableLayout) findViewById(R.id.tablaResultadoBusquedas);
			tabla.removeAllViews();
			tabla.setStretchAllColumns(false);
			tabla.setColumnStretchable(1, true);
			tabla.addView(Maquetacion.getCabeceraHistoricoTarjeta(context));
			tabla.addView(Maquetacion.getFilaSeparacion(context,Color.BLACK));
		}
		catch (Exception e)
		{
			Log.e("ResultadoHistoricoTarjeta", "Error: " + e.getMessage());
		}
	}

	private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() 
	{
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
	 * Back during a read finishes this screen without a result, so the balance screen does not
	 * redraw. Every key is consumed.
	 */
	private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() {
		
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
      { 
    	  int sel = event.getKeyCode();
    	  switch (sel) {
    	  //Al pulsar la tecla cancelar
    	  	case KeyEvent.KEYCODE_BACK:    	  		
    	  		Cancelar();
    	   	break;              
        }
        return true;
        }  
    };

    @Override
    public void onNewIntent(Intent intent)
    {     	        
    	// Tags read while this screen is on top arrive here through foreground dispatch.
    	resolveIntent(intent);
    }
    

   
    /**
     * Detecta una tarjeta NFC en el intent y lanza su lectura
     */
    void resolveIntent(Intent intent) 
    {    
    	
    	// A tag that arrives while leyendo is set is dropped, not queued.
    	if (leyendo)
    		return;
        // Parse the intent
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) 
        {
            
        	Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        	cancel = false;
        	if (MensajeCarga != null)
        		MensajeCarga.dismiss();
        	if (MensajeError != null)
        		MensajeError.dismiss();
        	animate(false);
        	
           	// The first tech in the list is logged.
           	String tipoTarjeta = tagFromIntent.getTechList()[0];
           	Log.d("Tipo tarjeta", tipoTarjeta);

           	// The tag passes if MIFARE Classic appears anywhere in its tech list, or if IsoDep is
           	// the first entry. For example, [NfcA, MifareClassic] passes through the contains
           	// check, and [IsoDep, NfcA] passes through the first entry.
           	if 	(Arrays.asList(tagFromIntent.getTechList()).contains(MifareClassic.class.getName())
        			|| tipoTarjeta.equals(IsoDep.class.getName()) ) 
        	{
        		MifareClassic mfClassic = MifareClassic.get(tagFromIntent);
        	
        		// MifareClassic.get returns null when the tag lacks MIFARE Classic support, and
        		// nothing more happens then.
        		if (mfClassic != null)
        		{        			
        			try 
        			{	
        				// An IOException here, such as the tag leaving the field, shows the error
        				// dialog. The tag is closed either way.
        				leyendo = true;
        				mfClassic.connect();
        				LeerMifareClassic(mfClassic, tipoTarjeta);
        			} 
        			catch (IOException e) 
                    {                    	
                    	// Cleared on failure, so the next tag is accepted after the error dialog.
                    	leyendo = false;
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
        }
    }

    /**
     * Shows the loading dialog with its animation and starts leerTarjeta on a separate thread. It
     * returns at once, and resolveIntent then closes the tag in its finally block.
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

    	leyendo = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch is active only between onResume and onPause, and only when the
        // device has an NFC adapter.
        if (mAdapter != null)
        	mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter !=null)
        	mAdapter.disableForegroundDispatch(this);
    }

	private void mostrarHistorico(final int nContrato) 
	{
	}
}
