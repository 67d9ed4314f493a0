package smartcard.lectores;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;

import java.nio.charset.Charset;
import java.util.Arrays;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Main;

// Implementa funcionalidad comun a los lectores de Tarjetas NFC
public class NFCCore {

	private Context                       c;
	private NfcAdapter                  adaptador;
	/**
	 * These statics are shared by every NFCCore instance, so a new instance overwrites the
	 * dispatch setup of the previous one.
	 */
	private static PendingIntent        mPendingIntent;
	private static IntentFilter[]       mFilters;
	private static String[][]           mTechLists;
	/**
	 * While set, resolveIntent ignores other intents. It is set back to false once the tag has
	 * been checked.
	 */
	private static boolean              leyendo; 
	private static String               TagID;
	private byte[]                      clave;
	MifareClassic                       tarjeta;
	
	public NFCCore() {
		// Main.context must be an Activity, because the constructor later casts it to read the
		// launching intent.
		this.c         = Main.context;
		this.adaptador = NfcAdapter.getDefaultAdapter(c);

		// NFC Foreground Dispatch getActivity(context, requestCode, intent, flags) 
		mPendingIntent = PendingIntent.getActivity(this.c, 0,
		                 new Intent(this.c, this.c.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		// Setup an intent filter for all MIME based dispatches
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

		try {
			ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		mFilters = new IntentFilter[] {ndef};
		tarjeta    = null;
		
		Intent intent = ((Activity) c).getIntent();
		resolveIntent(intent);
	}
	
	void resolveIntent(Intent intent) {
		String action = null;
		Tag tag;

		// 1) Check if it was triggered by a tag discovered interruption.
		if (!leyendo) {
			action = intent.getAction();
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
		
				// 2) Get an instance of the TAG from the NfcAdapter
				tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				leyendo  = true; // Marco el flag que indica que YA estoy comprobando el tag
				// The tag UID as a hex string, built with Utilidades.getHexStringInvert.
				TagID = Utilidades.getHexStringInvert(tag.getId(), tag.getId().length);
                // A MifareClassic handle is taken when the tag lists MIFARE Classic, or starts with
                // IsoDep. MifareClassic.get returns null when the tag or device lacks Mifare
                // Classic support.
                String tipoTarjeta = tag.getTechList()[0];
				if (Arrays.asList(tag.getTechList()).contains(MifareClassic.class.getName()) || tipoTarjeta.equals(IsoDep.class.getName()))
				   tarjeta = MifareClassic.get(tag);
				leyendo = false;
					
		    }
		}
	}
	
	/**
	 * Only Clave is used. It becomes bytes in ISO-8859-1, one byte per char, and the other
	 * arguments are ignored.
	 */
	protected int loadKeys(char Tipo_Clave, char[] NumSEDO, char[] NumSEDOT, char[] Clave) {
		clave = new String(Clave).getBytes(Charset.forName("ISO-8859-1"));
		return 0;
	}

	/**
	 * NroBloque is passed as a sector index. Returns 1 on success, and 0 when there is no card,
	 * TIPO is neither 'A' nor 'B', the key is rejected or an exception occurs.
	 */
	protected int authenticateBlock(char TIPO,  int NroBloque) {
		boolean autenticada = false;
		
		if (tarjeta != null) {
			try {
			  switch (TIPO) {
			  case 'A': {
				  autenticada = tarjeta.authenticateSectorWithKeyA(NroBloque,  clave);
				  break;
			  }
		      case 'B': {
				  autenticada = tarjeta.authenticateSectorWithKeyB(NroBloque,  clave);
				  break;
			  }
			  }
			} catch (Exception e) {}
		}
		  
		return (autenticada) ? 1 : 0;
   }
	
	protected int readBlock(char[] IodvOVal) {
		return 0;
	}
	
	protected int writeBlock(char[] BLocke, char[] datos ) {
		return 0;
	}
	
	protected int subtractValueBlock(char[] Nombre, int Valor) {
		return 0;	
	}
	
	protected int addValueBlock(char[] Nombre, int Valor) {
		return 0;	
	}

	/**
	 * Returns the character code of DEV, not a status.
	 */
	protected int  writeValueBlock(char[] Nombre, int Iod, char DEV) {
		return (char) DEV;
	}
	
	protected int readValueBlock(char[] Nombre, int PosValor, char DEV) {
		return 0;
	}
	
	/**
	 * RESET_CARD and CARD_STATUS always report 1.
	 */
	protected int RESET_CARD() { return 1; }
	
	protected void POWER_OFF() {}
	
	protected int CARD_STATUS() { return 1; }

}
