// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-Schluessel (16, 24 oder 32 Bytes) fuer verschluesselte Protokollzeilen.
 * Verschluesselte Zeile: '$' + hex(16 Bytes Zufalls-IV + AES/CBC/PKCS5Padding-Chiffrat
 * des UTF-8-Textes).
 */
public class HitSecurityKey
{
	private static final String sstrTransformation = "AES/CBC/PKCS5Padding";
	private static final int sintIvLen = 16;

	private byte[] abytThisKey;

	/**
	 * Schluessel als Hex-Text (SvrPubKey der Ini oder Inhalt der @-Datei); Leerraum
	 * aussen wird ignoriert. Alles ausser Hex von 16, 24 oder 32 Bytes wirft
	 * IllegalArgumentException.
	 */
	public HitSecurityKey(String pstrKey)
	{
		byte[] abytKey = HitSecurityUtil.hexDecode(pstrKey.trim());
		if (abytKey.length != 16 && abytKey.length != 24 && abytKey.length != 32)
			throw(new IllegalArgumentException("Schluessel muss 16, 24 oder 32 Bytes lang sein, nicht "
					+ abytKey.length));
		abytThisKey = abytKey;
	}

	public HitSecurityKey(byte[] pabytKey)
	{
		abytThisKey = pabytKey.clone();
	}

	/**
	 * Schluessel als Hex-Text in Kleinbuchstaben.
	 */
	public String getAsHex()
	{
		return(HitSecurityUtil.hexEncode(abytThisKey));
	}

	/**
	 * Verschluesselt den Text (UTF-8) zu '$' + hex(IV + Chiffrat).
	 */
	public String strEncrypt(String pstrText) throws InvalidKeyException
	{
		byte[] abytIv = HitSecurity.getRandomArray(sintIvLen);
		byte[] abytChiffre;
		try {
			Cipher objCipher = Cipher.getInstance(sstrTransformation);
			objCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(abytThisKey, "AES"),
					new IvParameterSpec(abytIv));
			abytChiffre = objCipher.doFinal(pstrText.getBytes(StandardCharsets.UTF_8));
		} catch (InvalidKeyException ex) {
			throw(ex);
		} catch (GeneralSecurityException ex) {
			throw(new InvalidKeyException("Verschluesselung fehlgeschlagen: " + ex, ex));
		}
		byte[] abytAlles = new byte[sintIvLen + abytChiffre.length];
		System.arraycopy(abytIv, 0, abytAlles, 0, sintIvLen);
		System.arraycopy(abytChiffre, 0, abytAlles, sintIvLen, abytChiffre.length);
		return("$" + HitSecurityUtil.hexEncode(abytAlles));
	}

	/**
	 * Entschluesselt eine Zeile '$' + hex(IV + Chiffrat) (das '$' darf fehlen) zum Text.
	 * Falscher Schluessel oder verstuemmelter Text wirft InvalidKeyException; ein falscher
	 * Schluessel faellt dabei nur an der Auffuellung auf, also in etwa 1 von 256 Faellen nicht
	 * (dann kommt Unsinn heraus).
	 */
	public String strDecrypt(String pstrZeile) throws InvalidKeyException
	{
		String strHex = pstrZeile.startsWith("$") ? pstrZeile.substring(1) : pstrZeile;
		try {
			byte[] abytAlles = HitSecurityUtil.hexDecode(strHex);
			if (abytAlles.length < 2 * sintIvLen)
				throw(new InvalidKeyException("Verschluesselte Zeile zu kurz"));
			Cipher objCipher = Cipher.getInstance(sstrTransformation);
			objCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(abytThisKey, "AES"),
					new IvParameterSpec(abytAlles, 0, sintIvLen));
			byte[] abytText = objCipher.doFinal(abytAlles, sintIvLen, abytAlles.length - sintIvLen);
			return(new String(abytText, StandardCharsets.UTF_8));
		} catch (InvalidKeyException ex) {
			throw(ex);
		} catch (IllegalArgumentException | GeneralSecurityException ex) {
			throw(new InvalidKeyException("Zeile nicht mit diesem Schluessel zu entschluesseln: " + ex, ex));
		}
	}
}
