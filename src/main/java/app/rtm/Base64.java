/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes that text back to bytes.
 * encode packs each three input bytes into a 24-bit value and emits four six-bit alphabet lookups,
 * then handles a one- or two-byte tail with padding. decode gathers bytes from decodeToStream,
 * which reads four characters at a time, maps each through CharToIndex and writes up to three
 * bytes, stopping at the first padding character.
 */
package app.rtm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

    /**
     * Index 64 holds '=', but encode's six-bit masks only reach 0 to 63, so padding is appended as
     * literal strings instead.
     */
    public static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();

    /**
     * base 64 encode
     *
     * @param original input content
     * @return String encoded content
     */
    public static String encode(byte[] original) {
        int len = original.length;
        StringBuffer ret = new StringBuffer(original.length * 3 / 2);
        int end = len - 3;
        int i = 0;
        int n = 0;

        // Runs while at least three bytes remain; for example 'M','a','n' (0x4D,0x61,0x6E) give d
        // = 0x4D616E, split into indices 19, 22, 5 and 46, which emit "TWFu".
        while (i <= end) {
            int d = (((original[i] & 0x0ff) << 16)
                    | ((original[i + 1] & 0x0ff) << 8) | (original[i + 2] & 0x0ff));
            ret.append(alphabet[(d >> 18) & 0x3f]);
            ret.append(alphabet[(d >> 12) & 0x3f]);
            ret.append(alphabet[(d >> 6) & 0x3f]);
            ret.append(alphabet[d & 0x3f]);

            i = i + 3;

            if (n++ >= 14) {
                n = 0;
            }
        }

        // Two leftover bytes give three characters plus one '=' ("Ma" becomes "TWE="); one
        // leftover byte gives two characters plus "==" ("M" becomes "TQ=="); empty input returns
        // an empty string.
        if (i == len - 2) {

            int d = (((original[i] & 0x0ff) << 16) | ((original[i + 1] & 0x0ff) << 8));

            ret.append(alphabet[(d >> 18) & 0x3f]);
            ret.append(alphabet[(d >> 12) & 0x3f]);
            ret.append(alphabet[(d >> 6) & 0x3f]);
            ret.append("=");
        } else if (i == len - 1) {
            int d = ((original[i] & 0x0ff) << 16);

            ret.append(alphabet[(d >> 18) & 0x3f]);
            ret.append(alphabet[(d >> 12) & 0x3f]);
            ret.append("==");
        }

        return ret.toString();
    }

    /**
     * character to index
     *
     * @param c base 64 character
     * @return index of the character in the alphabet
     */
    public static int CharToIndex(char c) {
        // Maps by ASCII offset, e.g. 'a' is 97-97+26 = 26 and '5' is 53-48+52 = 57; '=' counts as
        // 0 so a padded group still forms a 24-bit value, and any other character throws.
        int index = 0;

        if (c >= 'A' && c <= 'Z') {
            index = (c - 65);
        } else if (c >= 'a' && c <= 'z') {
            index = (c - 97) + 26;
        } else if (c >= '0' && c <= '9') {
            index = (c - 48) + 26 + 26;
        } else {
            switch (c) {
                case '+':
                    index = 62;
                    break;
                case '/':
                    index = 63;
                    break;
                case '=':
                    index = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        }

        return index;
    }

    /**
     * decode base 64 content
     *
     * @param original base 64 content
     * @return byte[]
     */
    public static byte[] decode(String original) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeToStream(original, bos);
        } catch (IOException e) {
            // An IOException from the stream is rethrown unchecked, so callers never handle a
            // checked exception.
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println(new StringBuilder("Error while decoding BASE64: ")
                    .append(ex.toString()).toString());
        }
        return decodedBytes;
    }

    public static void decodeToStream(String base64, OutputStream os)
            throws IOException {

        int i = 0;
        int len = base64.length();

        while (true) {

            // Characters at or below space, such as newlines, are skipped only before each
            // four-character group, not inside one.
            while (i < len && base64.charAt(i) <= ' ')
                i++;

            if (i == len)
                break;

            int tri = ((CharToIndex(base64.charAt(i)) << 18)
                    + (CharToIndex(base64.charAt(i + 1)) << 12)
                    + (CharToIndex(base64.charAt(i + 2)) << 6) + (CharToIndex(base64
                    .charAt(i + 3))));

            os.write((tri >> 16) & 255);
            // For "TWE=", two bytes are written and the loop stops at the '=' in the fourth
            // position.
            if (base64.charAt(i + 2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (base64.charAt(i + 3) == '=')
                break;
            os.write(tri & 255);

            i += 4;
        }

    }

}
