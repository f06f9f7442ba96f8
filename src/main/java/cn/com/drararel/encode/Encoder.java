package cn.com.drararel.encode;

import java.security.MessageDigest;

/**
 * One-way encoding of identifiers before they are sent to a server.
 */
public class Encoder {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits. Null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
