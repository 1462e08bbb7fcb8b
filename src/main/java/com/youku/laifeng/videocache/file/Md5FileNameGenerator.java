package com.youku.laifeng.videocache.file;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a url's file by the md5 of the url, keeping the url's extension.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        // Query and fragment are cut off only for finding the extension; the md5 below still
        // covers the whole url.
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        // An extension counts only if the dot comes after the last slash and at most four
        // characters follow it, so "a.mpeg4" and "v.d/x" get none.
        String extension = dot > path.lastIndexOf('/') && path.length() - dot - 1 <= MAX_EXTENSION_LENGTH
                ? path.substring(dot) : "";
        return md5(url) + extension;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, making each byte two characters and the name always 32
                // hex characters before any extension.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
