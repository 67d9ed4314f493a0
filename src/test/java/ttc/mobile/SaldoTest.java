package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import ttc.mobile.controllers.saldo.ConsultaSaldo;

public class SaldoTest extends Prueba {
	/** Main without NFC warns, OK opens the form; a typed number gives the card's wallets, a wallet its validations. */
	@Test
	public void porNumeroMonederosYValidaciones() {
		Main main = abrirMain();
		main.findViewById(R.id.edSaldo).performClick();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(aviso).getMessage().toString().contains("dispositivo con tecnología NFC"));
		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ConsultaSaldo consulta = siguiente(main, ConsultaSaldo.class);
		WalletsActivity monederos = consultar(consulta, "123456789");
		String t = textos(monederos.getWindow().getDecorView());
		assertTrue(t, t.contains("123456789\n") && t.contains("Monedero general\nMonedero\n13.9\n") && t.contains("Bono Joven\nMonedero\n8.2\n"));
		RecyclerView lista = monederos.findViewById(R.id.recyclerView);
		lista.getChildAt(1).findViewById(R.id.edHistoricoTarjeta).performClick();
		WalletsHistoricoActivity historico = siguiente(monederos, WalletsHistoricoActivity.class);
		assertEquals("Bono Joven\n09/01/2025\n\t\t14:20\n6903\n0.9\n09/01/2025\n\t\t07:55\n6903\n0.9\n",
				textos(historico.findViewById(android.R.id.content)));
	}

	/** The checked mistakes (empty, 15 digits) show the alert; a card with no wallets shows the no-data text. */
	@Test
	public void numerosErroneosYTarjetaSinMonederos() {
		ConsultaSaldo consulta = Robolectric.buildActivity(ConsultaSaldo.class).setup().get();
		vigilarHilos();
		for (String n : new String[] {"", "123456789012345"}) {
			escribir(consulta, n);
			Dialog alerta = ShadowDialog.getLatestDialog();
			assertTrue(alerta.isShowing() && textos(alerta.getWindow().getDecorView()).contains("Tarjeta no válida"));
			alerta.dismiss();
		}
		WalletsActivity monederos = consultar(consulta, "555000111");
		assertEquals(View.VISIBLE, monederos.findViewById(R.id.noDataView).getVisibility());
		assertEquals(View.GONE, monederos.findViewById(R.id.recyclerView).getVisibility());
	}

	/** A MIFARE tag held to the phone (foreground dispatch) gives the card number the code computes from its id, and its wallets. */
	@Test
	public void porEtiquetaNfc() {
		Context c = RuntimeEnvironment.getApplication();
		shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(c.getPackageManager()).setSystemFeature("com.nxp.mifare", true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(c);
		shadowOf(nfc).setEnabled(true);
		Main main = abrirMain();
		main.findViewById(R.id.edSaldo).performClick();
		Intent abrir = shadowOf(main).getNextStartedActivity();
		assertEquals(ConsultaSaldo.class.getName(), abrir.getComponent().getClassName());
		ActivityController<ConsultaSaldo> consulta = Robolectric.buildActivity(ConsultaSaldo.class, abrir).setup();
		// the tag as the NFC service delivers it: NfcA (SAK 08, MIFARE Classic 1K) + MifareClassic, UID 12 34 56 F8
		Bundle nfcA = new Bundle();
		nfcA.putShort("sak", (short) 0x08);
		nfcA.putByteArray("atqa", new byte[] {4, 0});
		byte[] uid = {0x12, 0x34, 0x56, (byte) 0xF8};
		Tag tag = Tag.createMockTag(uid, new int[] {1, 8}, new Bundle[] {nfcA, new Bundle()}, 0);
		Intent visto = new Intent(shadowOf(shadowOf(nfc).getIntent()).getSavedIntent()).setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
		// first a tag that is not a transport card (NfcA only): the app says so and still reads the next one
		consulta.newIntent(new Intent(visto).putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(uid, new int[] {1}, new Bundle[] {nfcA}, 0)));
		assertEquals("Tarjeta inválida", ShadowToast.getTextOfLatestToast());
		// nor does a bank card (NfcA + IsoDep) block it, though it takes another path
		consulta.newIntent(new Intent(visto).putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(uid, new int[] {1, 3}, new Bundle[] {nfcA, new Bundle()}, 0)));
		consulta.newIntent(new Intent(visto).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, uid));
		WalletsActivity monederos = esperarMonederos(consulta.get());
		String t = textos(monederos.getWindow().getDecorView());
		assertTrue(t, t.contains("4166398994\n") && t.contains("Monedero general\nMonedero\n12.4\n"));
	}

	private static void escribir(ConsultaSaldo consulta, String numero) {
		((TextInputLayout) consulta.findViewById(R.id.inputTextNumberCard)).getEditText().setText(numero);
		consulta.findViewById(R.id.buscarSaldoButton).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // as between two taps on a device
	}

	private static WalletsActivity consultar(ConsultaSaldo consulta, String numero) {
		escribir(consulta, numero);
		return esperarMonederos(consulta);
	}

	/** The form finishes, then opens the wallets from the application context, once /CardBalance answers. */
	private static WalletsActivity esperarMonederos(Activity consulta) {
		esperar(() -> consulta.isFinishing() && shadowOf(consulta).peekNextStartedActivity() != null);
		return siguiente(consulta, WalletsActivity.class);
	}
}
