/*
 * Converts a string to uppercase hex text and back with Triple-DES (DESede), using a key fixed in
 * the class. encode turns the string into UTF-8 bytes, encrypts them and writes two hex digits per
 * byte. decode parses the hex, decrypts it and builds a String. Any exception is printed and "" is
 * returned.
 */
package jp.co.alridor.PocketMIRAI;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** 暗号化・復号化するクラス */
public class Encryption {
    private final static String KEY = "PLACEHOLDER_DESEDE_KEY24";

    // 暗号化
    public static String encode(String _str) {
        try {
            SecretKey key;
            SecretKeyFactory sKeyFactory = SecretKeyFactory.getInstance("DESede");
            // DESedeKeySpec uses the first 24 bytes of the key bytes, and both methods build the
            // key the same way.
            key = sKeyFactory.generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8")));
            // 暗号化
            Cipher c = Cipher.getInstance("DESede");
            // The transformation names no mode or padding, so provider defaults apply, and encode
            // and decode must run under the same provider.
            c.init(Cipher.ENCRYPT_MODE, key);
            byte[] src = _str.getBytes("UTF-8");
            return bytesToString(c.doFinal(src));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 復号化
    public static String decode(String _str) {
        try {
            SecretKey key;

            SecretKeyFactory sKeyFactory = SecretKeyFactory.getInstance("DESede");
            key = sKeyFactory.generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8")));
            // 復号化
            Cipher c = Cipher.getInstance("DESede");
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] src = stringToByteArray(_str);
            // The decrypted bytes are turned into text with the platform default charset.
            return new String(c.doFinal(src));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    // String -> byte[]
    private static byte[] stringToByteArray(String _str) {
        if (_str == null) {
            return null;
        }

        // Each pair of characters becomes one byte, and an odd trailing character is ignored.
        // "0AFF" gives {0x0A, -1}, and a non-hex pair throws NumberFormatException, which decode
        // turns into "".
        byte[] ret = new byte[_str.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) Integer.parseInt(_str.substring(2 * i, 2 * (i + 1)), 16);
        }
        return ret;
    }

    // byte[] -> String
    private static String bytesToString(byte[] _bytes) {
        if (_bytes == null) {
            return null;
        }

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < _bytes.length; i++) {
            // The high nibble comes first. Masking with 0xf removes sign extension: for byte -1,
            // -1 >> 4 is still -1, and & 0xf gives 15, "f", so the byte becomes "FF" after
            // toUpperCase.
            ret.append(Integer.toString((_bytes[i] >> 4) & 0xf, 16));
            ret.append(Integer.toString(_bytes[i] & 0xf, 16));
        }
        return ret.toString().toUpperCase();
    }
}
