/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lower-case hex characters.
 */
package com.youku.laifeng.baseutil.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityMD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes of str; a null str is hashed as "". */
    public static String ToMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two digits, high nibble first. Masking with 0xf removes sign
                // extension, so the byte 0xA5 (-91) gives "a5", and a leading zero is kept, as in
                // 0x0F giving "0f".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so these checked exceptions are
            // wrapped as unchecked ones instead of being declared.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
