package ttc.mobile.Clases;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5 encryption with Base64 output. The key is the first 16 UTF-8 bytes of the
 * key string, zero-padded when shorter. Uses the default provider (Android 9+ refuses "BC" for AES).
 */
public class Encriptacion {
	private final SecretKeySpec clave;

	public Encriptacion(String key) throws NoSuchProviderException {
		clave = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
	}

	/**
	 * Returns the encrypted bytes as standard Base64 without line breaks, or null on error.
	 */
	public String encryptAsBase64(byte[] plain) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, clave);
			return Base64.encodeToString(c.doFinal(plain), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("Encriptacion", "Error al cifrar", e);
			return null;
		}
	}
}
