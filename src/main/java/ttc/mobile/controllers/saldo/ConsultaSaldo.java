package ttc.mobile.controllers.saldo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Datos.Datos;
import ttc.mobile.Datos.serialize.serialized.SerializeWallets;
import ttc.mobile.R;
import ttc.mobile.WalletsActivity;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.cardBalance.GetCardBalanceResponse;
import ttc.mobile.api.responses.cardBalance.Wallet;
import ttc.mobile.controllers.VistaPopup;

public class ConsultaSaldo extends Activity {
	
	private TextInputLayout numTarjetaEditText = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Ocultamos el título de la ventana
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Asignamos el layout correspondiente a la aplicación
        setContentView(R.layout.pantalla_saldo);

    	consultaSaldoActivity = this;
        
        // Identifico el adaptador para leer etiquetas
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Creo el intent para leer la etiqueta cuando el dispositivo se encuentre cerca
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 
                	PendingIntent.FLAG_MUTABLE);
        // Creo el intent filter para la lectura
        try {
        	IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        	tech.addDataType("*/*");
        	mFilters = new IntentFilter[] { tech, };
        } catch (IntentFilter.MalformedMimeTypeException e) {
        	
        }
        
        // Identificamos el tipo de etiqueta a la que debería ir dirigido el intentFilter
        mTechLists = new String[][] { new String[] { NfcA.class.getName() } };
        

        cancel = false;
        //Declaramos el layout de muestra del mensaje
        LayoutInflater objLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View vistaMensajeLectura = objLayoutInflater.inflate(R.layout.mensaje_lectura_tarjeta, null,
        		false);
        View vistaMensajeInfo = objLayoutInflater.inflate(R.layout.mensaje_info, null,
        		false);

        //Construimos un Popup
        VistaPopup.Builder builder = new VistaPopup.Builder(this);
        builder.setVista(vistaMensajeLectura)
        .setPositiveButton("Cancelar",
        		(dialog, whichButton)->
        		Cancelar()
                
        );


		Button buscarSaldoButton = (Button) findViewById(R.id.buscarSaldoButton);
		numTarjetaEditText = (TextInputLayout) findViewById(R.id.inputTextNumberCard);

		buscarSaldoButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MensajeCarga.show();
						cancel = false;
						// Get the text number
						String numTarjeta = numTarjetaEditText.getEditText().getText().toString();
						// Si no viene un número válido, mostraremos un error
						if (numTarjeta.equals("") || numTarjeta.length() >= 15) {
							MensajeCarga.dismiss();
							runOnUiThread(() -> Utilidades.mostrarMensajeAlerta(
									ConsultaSaldo.this,
									"Tarjeta no v\u00e1lida",
									"Por favor, pruebe con otra tarjeta"
							));
							Log.d("error", "Tarjeta no v\u00e1lida: " + numTarjeta);
						} else {
							// Parseamos el valor incluido
							long numTarjetaParsed = Long.parseLong(numTarjeta);
							// The number is stored in its parsed form, so leading zeros are
							// dropped: "007" is sent and saved as "7".
							SerializeWallets.cardNumber = Long.toString(numTarjetaParsed);

							// Hacemos la llamada al api

							ApiService getBalance = ApiAdapter.getApiService();

							try {
								Call<GetCardBalanceResponse> getCardBalanceResponseCall =
										getBalance.getCardBalance("/CardBalance",
												numTarjetaParsed,
												10);

								// Enviamos la llamada y leemos la respuesta

								getCardBalanceResponseCall.enqueue(
										new Callback<GetCardBalanceResponse>() {

											@Override
											public void onResponse(
													Call<GetCardBalanceResponse> call,
													Response<GetCardBalanceResponse> response
											) {
												if (response.isSuccessful()) {
													if (response.body() != null) {
														walletsCardBalance = response.body().getCardBalanceResponse().getWallets();
														Context context = getApplicationContext();
														Intent intent =
																new Intent(context, WalletsActivity.class);

														SerializeWallets.serializedWallets = walletsCardBalance;

														// FLAG_ACTIVITY_NEW_TASK is needed because the start
														// comes from the application context and not from an
														// Activity.
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

														MensajeCarga.dismiss();

														// The wallets screen opens only if nothing set
														// cancel since the request began. The form finishes
														// before the new activity starts, so going back does
														// not return to it.
														if(!cancel ) {
															consultaSaldoActivity.finish();
															context.startActivity(intent);
														}
													}
												} else {
													MensajeCarga.dismiss();

													runOnUiThread(() -> Utilidades.mostrarMensajeAlerta(
															ConsultaSaldo.this,
															"Error en la consulta",
															"No se ha podido obtener el saldo. Por favor, int\u00e9ntelo de nuevo."
													));

													Log.d("error", "El response no es exitoso");

												}
											}


											@Override
											public void onFailure(
													Call<GetCardBalanceResponse> call, Throwable t) {
												MensajeCarga.dismiss();
												runOnUiThread(() -> Utilidades.mostrarMensajeAlerta(
														ConsultaSaldo.this,
														"Error de conexi\u00f3n",
														"No se ha podido consultar el saldo. Por favor, int\u00e9ntelo de nuevo."
												));
												Log.d("error", "Fallo en la llamada: " +
														t.getMessage());
											}

										}
								);
							} catch (Exception e) {
								MensajeCarga.dismiss();
								runOnUiThread(() ->
										Utilidades.mostrarMensajeAlerta(
												ConsultaSaldo.this,
												"Tarjeta no v\u00e1lida",
												"Por favor, pruebe con otra tarjeta"
										));
								Log.d("error", "Tarjeta no v\u00e1lida: " + e.getMessage());
							}


						}
					}
				}
		);

		//Creamos el popup y asociamos las acciones pertinentes
        MensajeCarga = builder.create();
        // Every dismissal of the loading dialog, including the ones in the API callbacks, marks
        // the read as cancelled and also closes the error dialog.
        MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancel = true;
				MensajeError.dismiss();
			}
		});

        //Formateamos el texto 
        TextView msgTxt = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
        msgTxt.setText("Leyendo datos ...");
        
        // This listener consumes every key. Only Back has an effect, and it cancels the read.
        MensajeCarga.setOnKeyListener(teclaPulsada);
        
        VistaPopup.Builder builderError= new VistaPopup.Builder(this);
        builderError.setVista(vistaMensajeInfo)
	        .setPositiveButton("Aceptar",
	                (dialogo1, id) ->
	                CerrarError()
	        );

	        //Creamos el popup y asociamos las acciones pertinentes
	        MensajeError = builderError.create();
	        MensajeError.setOnDismissListener(dialog -> CerrarError());		

	        MensajeError.setOnKeyListener(teclaPulsadaError);
	        
	        leerTarjeta = () -> {
				};

	        Runnable mostrarResultado = new Runnable() {
	        	
	            public void run() {
	           		if (MensajeCarga != null)
						MensajeCarga.dismiss();
	           		if (! cancel) {
		           		animate(false);
		           		Datos.numSerieTarjeta = numSerieTarjeta;
		            	startActivity(new Intent(ConsultaSaldo.this, ResultadoConsultaSaldo.class));
	           		}	            	
	            }
	        };

			new Runnable() {
				@Override
				public void run() {
				}
			};

		// Handles the case where a tag discovery started this activity.
		resolveIntent(getIntent());

        leyendo = false;
    	
        // Comprobamos si el dispositivo no es compatible con MIFARE
        if (!Utilidades.supportMifare(this)) {
        	// Solicitamos confirmación para cerrar la aplicación
			DialogInterface.OnClickListener clickListener = (dialog, i) -> {
				switch (i) {
					case Dialog.BUTTON_POSITIVE:
						break;
					case Dialog.BUTTON_NEGATIVE:
						Cerrar();
						break;
				}
           	};			
	        	
			Utilidades.mostrarMensajeAlerta(this, "NFC no disponible",
	        		"La lectura de tarjetas no est\u00e1 disponible en su dispositivo. Si desea comprobar el saldo introduzca el n\u00famero de esta.");
        } else {        	
        	// Lanzamos el gestor de NFC
        	checkNFC();
        }
            
	}
	
	
	/**
     * Comprobamos si el gestor de NFC existe y si está activo.
     * 
     * @return si el dispositivo tiene disponible el gestor de NFC y está activo
     */
    private boolean checkNFC() {
		boolean estado = true;
		if (!isNFCEnabled()) {
			DialogInterface.OnClickListener clickListener = (dialog, i) -> {
				switch (i) {
					case Dialog.BUTTON_POSITIVE:
						startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), ACTIVAR_NFC);
						break;
					case Dialog.BUTTON_NEGATIVE:
						Cerrar();
						break;
				}            		                
			};			
            	
            new AlertDialog.Builder(this)
                    .setTitle("Activar NFC")
                    .setMessage("Por favor, active NFC en el dispositivo.")
                    .setPositiveButton("Aceptar", clickListener)
                    .setNegativeButton("Cancelar", clickListener)
                    .show();
            estado = false;
        }     
		return estado;
	}
	
	/** Comprobamos el estado de NFC
	 * 
	 * @return true o false según si NFC está activo
	 */
	private boolean isNFCEnabled() {
		boolean enable = false; 
		try {
		    NfcManager manager = (NfcManager)getSystemService(Context.NFC_SERVICE);		        
		    NfcAdapter adapter = manager.getDefaultAdapter();
		    enable = ((adapter != null) && adapter.isEnabled());
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return enable;
	}

	/**
	 * Si se presiona la tecla atrás, se habilita la opción de cancelar la lectura de la tarjeta.
	 */
	
	private final DialogInterface.OnKeyListener teclaPulsada= (dialog, keyCode, event) -> {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
			Cancelar();
		//Devolvemos true para consumir cualquier tecla pulsada
		return true;
	};
	

    /**
     * Cancelamos el sondeo de información de la tarjeta de NFC
     */
    private void Cancelar() {
    	// cancel is set before dismissing, so pending API callbacks skip navigation.
    	this.cancel = true;
    	animate(false);
        MensajeCarga.dismiss();       	
    }

	/**
	 * Funciones que se desencadenan cuando se carga el mensaje de error
	 */

	private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {			
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				cancel = true;
				MensajeError.dismiss();
			}
			//Devolvemos true para consumir cualquier tecla pulsada
			return true;
		}
	};


	/**
     * Cerramos el mensaje de error y cancelamos el sondeo de la tarjeta de NFC
     */
    private void CerrarError() {
    	// Closing the error dialog also cancels any pending read result.
    	this.cancel = true;
    	animate(false);
        MensajeError.dismiss();       	
    }
    
    
    /**
     * Cancelamos todas las acciones de la aplicación
     */
    private void Cerrar() {
        // Cancelamos las acciones de las ventanas que estén abiertas, dejando libres los recursos asignados por el cuadro de diálogo
    	if (MensajeCarga != null)
    		MensajeCarga.dismiss();    	
    	if (MensajeError != null)
    		MensajeError.dismiss();    	

        animate(false);
        finish();
    }
     
    Dialog MensajeCarga = null;
    Dialog MensajeError = null;
    static final int ACTIVAR_NFC = 2;
    static final int MOSTRAR_RESULTADOS = 1;
    private Runnable leerTarjeta;
    Runnable cardBalanceRunnable = null;
    long numSerieTarjeta;
    boolean cancel;
    boolean leyendo;
    Activity consultaSaldoActivity;
    List<Wallet> walletsCardBalance;
    NfcAdapter mAdapter;
    IntentFilter[] mFilters;
    PendingIntent mPendingIntent;
    String[][] mTechLists;

    /**
     * Tratamos el tag obtenido
     *
     * @param intent Intent
     */
    void resolveIntent(Intent intent) {
    	cancel = false;
    	// cancel is cleared even when a read is still in progress and the tag is ignored.
    	if (leyendo) return;

    	String action = intent.getAction();
    	// Only tag intents are handled. The launch intent passed from onCreate returns here unless
    	// a tag started the activity.
    	if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) return;
    	// The serial number is built from the first four bytes of the tag id, read big-endian and
    	// then byte-swapped, so id bytes 01 02 03 04 give 0x04030201, taken as unsigned. An id
    	// shorter than four bytes makes getInt throw BufferUnderflowException.
    	Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

    	// Número de serie de la tarjeta obtenido a partir del identificador del tag
    	long nSerie = Integer.toUnsignedLong(reverseBytes(ByteBuffer.wrap(tag.getId()).getInt()));
    	Log.d("TARJETA", String.format("%d", nSerie));

		cardBalanceRunnable = new Runnable() {

			public void run() {

				SerializeWallets.cardNumber = Long.toString(nSerie);

				// CALL TO API

				ApiService getBalance = ApiAdapter.getApiService();

				try {
					Call<GetCardBalanceResponse> getCardBalanceResponseCall =
							getBalance.getCardBalance("/CardBalance", nSerie, 10);

					// SEND CALL AND READ RESPONSE

					getCardBalanceResponseCall.enqueue(new Callback<GetCardBalanceResponse>() {
						@Override
						public void onResponse(
								Call<GetCardBalanceResponse> call,
								Response<GetCardBalanceResponse> response
						) {
							if (response.isSuccessful()) {
								if (response.body() != null) {
									walletsCardBalance = response.body().getCardBalanceResponse().getWallets();
									Context context = getApplicationContext();
									Intent intent = new Intent(context, WalletsActivity.class);

									SerializeWallets.serializedWallets = walletsCardBalance;

									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									MensajeCarga.dismiss();

									if (!cancel) {
										consultaSaldoActivity.finish();
										context.startActivity(intent);
									}
								}
							} else {
								MensajeCarga.dismiss();

								runOnUiThread(() -> Utilidades.mostrarMensajeAlerta(
										ConsultaSaldo.this,
										"Error en la consulta",
										"No se ha podido obtener el saldo. Por favor, int\u00e9ntelo de nuevo."
								));

								Log.d("error", "El response no es exitoso");

							}
						}
						@Override
						public void onFailure(Call<GetCardBalanceResponse> call, Throwable t) {
							MensajeCarga.dismiss();
							runOnUiThread(() -> Utilidades.mostrarMensajeAlerta(
									ConsultaSaldo.this,
									"Error de conexi\u00f3n",
									"No se ha podido consultar el saldo. Por favor, int\u00e9ntelo de nuevo."
							));
							Log.d("error", "Fallo en la llamada: " + t.getMessage());
						}
					});
				} catch (Exception e) {
					MensajeCarga.dismiss();
					runOnUiThread(() ->
							Utilidades.mostrarMensajeAlerta(
									ConsultaSaldo.this,
									"Tarjeta no v\u00e1lida",
									"Por favor, pruebe con otra tarjeta"
							));

					Log.d("error", "Tarjeta no v\u00e1lida: " + e.getMessage());
				}
			}
		};

    	leyendo = true;
    	cancel = false;
    	// If the loading dialog is showing, dismissing it runs its dismiss listener, which sets
    	// cancel to true again after the reset just above.
    	if (MensajeCarga != null)
    		MensajeCarga.dismiss();    	
    	if (MensajeError != null)
    		MensajeError.dismiss();    	

    	// The dismiss listeners run later from the message queue, so cancel is cleared again
    	// after them.
    	new Handler(Looper.getMainLooper()).post(() -> cancel = false);

    	animate(false);
    	String cardType = "";

		String[] techList = tag.getTechList();
		Log.d("Tipo tarjeta", Arrays.toString(techList));
		
		// If the tag lists both technologies, the last match in its tech list wins. cardType is
		// only checked for being non-empty.
		for(String tech : techList) {
			if(tech.equals(MifareClassic.class.getName()) || tech.equals(IsoDep.class.getName())){
				cardType = tech;
			}
		}
		if (!cardType.equals("")) {
			Datos.numSerieTarjeta = 0;
			// MifareClassic.get returns null for a tag without MifareClassic, so an IsoDep-only
			// card stops here with no message and no balance request.
			MifareClassic mf = MifareClassic.get(tag);
			if (mf != null) {
		      	try {
		      		mf.connect();
		      		// LeerMifareClassic shows the loading dialog and clears leyendo. Only after
		      		// that does the balance thread start, so a tag seen later is processed again.
		      		LeerMifareClassic(mf, cardType);
		    	    new Thread(null, cardBalanceRunnable, "cardBalance").start();
		      	} catch (IOException e) {
		      		Log.e("Error connect", String.valueOf(e.getMessage()));
		      		leyendo = false;
		      	} finally {
		      		try {
		      			mf.close();
		      		} catch (IOException e) {
		      			e.printStackTrace();
		      		}
		      	}
			} else {
				leyendo = false;
			}
		} else {
			leyendo = false;
			Toast.makeText(ConsultaSaldo.this,  "Tarjeta inv\u00e1lida", Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Tratamos la lectura de la tarjeta Mifare Classic
     * @param mf Tarjeta Mifare Classic
     * @param cardType tipo de tarjeta (MifareClassic o IsoDep)
     */
    public void LeerMifareClassic(MifareClassic mf, String cardType) {
    	try {

    		
			animate(true);    	        
			MensajeCarga.show();
    		
    		new Thread(null, leerTarjeta, "leerTarjeta").start();
		} catch (Exception e) {
			Log.e("Error LeerMifareClassic", e.getMessage());
		}		
    	leyendo = false;
    	
    	
	}
    

/**
     * Salvamos el estado de la aplicación
     *
     * @param savedInstanceState  Estado de la aplicación
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // TODO inserta el código para guardar el estado de la actividad
    	
    	// Hacemos una llamada al método original
        super.onSaveInstanceState(savedInstanceState);
    }
    
    /**
     * Recuperamos el estado de la aplicación
     *
     * @param savedInstanceState  Estado de la aplicación
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Hacemos una llamada al método original
        super.onRestoreInstanceState(savedInstanceState);

        // TODO insertar el código para reestablecer los valores
    }
    
    
    // ----- CONTROL DE ACTIVIDADES ---- 
    @Override
    public void onResume() {
        super.onResume();

        // Establecemos el filtro de búsqueda en caso de que este cerca el dispositivo y esté activo
        try {
        	// getDefaultAdapter returns null on devices without NFC hardware. The catch absorbs
        	// the resulting exception, so the screen still works for typed numbers.
        	mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        } catch (Exception e) {
        }            
    }

    @Override
    public void onNewIntent(Intent intent) {
		resolveIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Desactivamos el gestor de inmediato
        try {
        	// Foreground dispatch has to be turned off before onPause returns, and it is turned on
        	// again in onResume.
        	mAdapter.disableForegroundDispatch(this);
        } catch (Exception e) {
        }
    }

    /**
     * La actividad ha terminado y devuelve el resultado
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
        	// Si el usuario no ha activado NFC se sale de la aplicación
        	if ((requestCode==ACTIVAR_NFC) && !isNFCEnabled())
    			finish();
        	// Si el usuario acaba de ver el resultado 
        	if (requestCode==MOSTRAR_RESULTADOS)
        		// Establecemos el filtro de búsqueda en caso de que este cerca el dispositivo y esté activo
                mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        } catch (Exception e) {
			e.printStackTrace();
		}       
    }
    
	
	// Sin animación asociada
	private void animate(boolean animate)
	{
	}
    

    // ---------- OTROS ----------    
    
     
    /** Invierte el orden de los bytes de un entero
     */
    public static int reverseBytes(int i) {
        // Swaps the byte order of a 32-bit value, so 0x11223344 becomes 0x44332211. The top byte
        // uses >>> so no sign bits leak in, and the last term needs no mask because << 24 keeps
        // only the low byte.
        return ((i >>> 24)           ) |
               ((i >>   8) &   0xFF00) |
               ((i <<   8) & 0xFF0000) |
               ((i << 24));
    }

	@Override
	protected Dialog onCreateDialog(int id) {
	       return null;
	}
}
