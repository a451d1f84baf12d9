/*
 * Returns the lowercase hex MD5 digest of a string's UTF-8 bytes, always 32 characters, or an
 * empty string if MD5 is unavailable.
 */
package com.lz.localgamexjdhdzp.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {

    public static String MD5(String s) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] ba = s.getBytes(StandardCharsets.UTF_8);

        byte[] md5Bytes = md5.digest(ba);
        StringBuffer hexValue = new StringBuffer();

        for(int i = 0; i < md5Bytes.length; ++i) {
            int val = md5Bytes[i] & 255;
            // Bytes below 16 get a leading zero, so 0x0a becomes "0a", keeping two hex digits per
            // byte.
            if (val < 16) {
                hexValue.append("0");
            }

            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }
}
