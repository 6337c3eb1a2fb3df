/*
 * Implements the RC4 stream cipher: initState runs the key schedule over a 256-byte permutation,
 * and process XORs the input with the generated keystream. XOR is its own inverse, so process both
 * encrypts and decrypts, and the Base64 methods wrap it for text. Each call rebuilds the state
 * from the key, so nothing carries over between messages.
 */
package com.jaltalor.util;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;

public class Rc4Cipher {
    public static String defaultKey = StringDecoder.decode(new byte[]{}, "");

    public static byte[] encrypt(String strVal, String key, String charset) throws UnsupportedEncodingException {
        if (strVal == null || key == null) {
            return null;
        }
        if (charset == null || charset.isEmpty()) {
            // Without a charset, the platform default is used; the key in initState always uses
            // the platform default.
            return process(strVal.getBytes(), key);
        } else {
            return process(strVal.getBytes(charset), key);
        }
    }

    public static String decryptFromBase64(String cipher/**密文*/, String key, String charset) throws UnsupportedEncodingException {
        if (cipher == null || key == null) {
            return null;
        }
        // Base64.DEFAULT matches encryptToBase64, whose output is wrapped with line breaks every
        // 76 characters.
        byte[] temp = Base64.decode(cipher, Base64.DEFAULT);
        if (charset == null || charset.isEmpty()) {
            return new String(process(temp, key));
        }
        return new String(process(temp, key), charset);
    }

    public static String encryptToBase64(String strVal, String key, String charset) throws UnsupportedEncodingException {
        if (strVal == null || key == null) {
            return null;
        }
        return Base64.encodeToString(encrypt(strVal, key, charset), Base64.DEFAULT);
    }

    private static byte[] initState(String key) {
        byte[] buffer = key.getBytes();
        byte[] state = new byte[256];
        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        int index1 = 0;
        int index2 = 0;
        // An empty key returns null instead of a permutation.
        if (buffer.length == 0) {
            return null;
        }
        for (int i = 0; i < 256; i++) {
            // index1 cycles through the key, so a 3-byte key contributes bytes 0, 1, 2, 0, 1, and
            // so on across the 256 swaps.
            index2 = ((buffer[index1] & 0xff) + (state[i] & 0xff) + index2) & 0xff;
            byte tmp = state[i];
            state[i] = state[index2];
            state[index2] = tmp;
            index1 = (index1 + 1) % buffer.length;
        }
        return state;
    }

    private static byte[] process(byte[] buffer, String key) {
        byte[] state = initState(key);
        int x = 0;
        int y = 0;
        byte[] out = new byte[buffer.length];
        for (int i = 0; i < buffer.length; i++) {
            // Masking keeps x and y in 0..255, and & 0xff reads the signed bytes as unsigned
            // values.
            x = 0xff & (x + 1);
            y = 0xff & ((state[x] & 0xff) + y);
            byte tmp = state[x];
            state[x] = state[y];
            state[y] = tmp;
            int index = 0xff & ((state[x] & 0xff) + (state[y] & 0xff));
            out[i] = (byte) (buffer[i] ^ state[index]);
        }
        return out;
    }
}
