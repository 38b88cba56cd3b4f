/*
 * Static helpers that turn raw byte buffers into hex dumps, NUL-terminated text, dotted IPv4 and
 * little-endian integers, plus a key lookup in text.
 */
package ilnk.lib.utils;

import android.util.Log;

import java.util.Arrays;

public class IlnkUtils {
    private static final String TAG = "IlnkUtils";

    public static void printHexString(byte[] b) {
        if (b == null) {
            return;
        }
        // Caps the dump at 64 bytes; a 100-byte array logs 64 hex pairs followed by "... (100)".
        int n = Math.min(b.length, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02X ", b[i]));
        }
        Log.d(TAG, sb.toString() + (b.length > n ? "... (" + b.length + ")" : ""));
    }

    public static String bytes2Str(byte[] b) {
        return b == null ? "" : byteArrayToStr(b, 0, b.length);
    }

    public static String byteArrayToStr(byte[] b, int off, int len) {
        // Stops at the first 0 byte or at end, whichever comes first; {0x41, 0x42, 0, 0x43} yields
        // "AB", and a leading 0 yields "".
        int end = Math.min(b.length, off + len);
        int i = off;
        while (i < end && b[i] != 0) {
            i++;
        }
        return i > off ? new String(b, off, i - off) : "";
    }

    public static String GetStrFromString(String src, String key) {
        int start = src.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = start;
        // The value ends at ';', CR, LF or end of text, then is trimmed and loses one pair of
        // enclosing double quotes, so key id= in id="cam";x=1 returns cam.
        while (end < src.length() && ";\r\n".indexOf(src.charAt(end)) < 0) {
            end++;
        }
        String value = src.substring(start, end).trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public static String inet_btoa(byte[] b) {
        return (b[0] & 0xFF) + "." + (b[1] & 0xFF) + "." + (b[2] & 0xFF) + "." + (b[3] & 0xFF);
    }

    public static long ToUint4(byte[] b) {
        // Reads the bytes as little-endian unsigned; {0x01, 0, 0, 0x80} gives 2147483649, which a
        // long holds without going negative.
        return (b[0] & 0xFFL) | (b[1] & 0xFFL) << 8 | (b[2] & 0xFFL) << 16 | (b[3] & 0xFFL) << 24;
    }

    public static short bytearrToShort(byte[] b, int off) {
        return (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
    }

    // C sockaddr_in: family (host order), port (network order), IPv4 address
    public static String parseCSktAddr(byte[] addr, int port) {
        int family = (addr[0] & 0xFF) | (addr[1] & 0xFF) << 8;
        // Family is read little-endian from bytes 0 and 1 and must be 2 (AF_INET); an all-zero
        // address in bytes 4 to 7 also returns null.
        if (family != 2 || (addr[4] | addr[5] | addr[6] | addr[7]) == 0) {
            return null;
        }
        return inet_btoa(Arrays.copyOfRange(addr, 4, 8));
    }
}
