package com.ls.lishi.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Null, "" and the text "null" (a null value stored through Gson) all count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, used to sign requests.
     */
    public static String hash(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
