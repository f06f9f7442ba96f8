/*
 * Holds static text ciphers built on Base64. encryptAes encrypts UTF-8 text with AES in ECB mode
 * under the constant key and returns Base64 text. decryptDes Base64-decodes its input and decrypts
 * it with DES in ECB mode, using a key made from the bytes of its first argument.
 */
package app.rtm;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    public static final String secretKey = "AES_KEY_PLACEHOLDER_0000";

    public static String encryptAes(String content) {
        byte[] result = null;
        try {
            //生成Key
            SecretKey b = new SecretKeySpec(secretKey.getBytes(), "AES");
            //生成加密类
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, b);
            // The plaintext is encoded as UTF-8, while the key bytes above come from the platform
            // default charset.
            result = c.doFinal(content.getBytes("UTF-8"));

        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return app.rtm.Base64.encode(result);
    }

    private byte[] getKey(String strKey) {
        final String KEY_GEN = "DES";
        final String KEY = strKey;

        KeyGenerator keygen;
        try {
            keygen = KeyGenerator.getInstance(KEY_GEN);
            SecureRandom random;
            random = SecureRandom.getInstance("SHA1PRNG");
            random.setSeed(KEY.getBytes());
            keygen.init(128, random);
            SecretKey original_key = keygen.generateKey();
            return original_key.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String decryptDes(String desAddr, String encryptedData) {
        byte[] decrypted = null;
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(desAddr.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            decrypted = cipher.doFinal(app.rtm.Base64.decode(encryptedData));
        } catch (Exception ex) {
            System.out.println(ex);
        }
        // Any failure, or an empty result, is returned as an empty string; otherwise the bytes
        // become text in the platform default charset.
        if (decrypted == null || decrypted.length == 0) {
            return "";
        } else {
            return new String(decrypted);
        }
    }
}
