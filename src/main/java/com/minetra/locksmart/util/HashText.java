/*
 * Turns text into a SHA-256 hex digest through a shared instance created on first use.
 */
package com.minetra.locksmart.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes passcodes so only their digest is kept.
 */
public class HashText {
    private static HashText sHashText;

    public static HashText getInstance() {
        if (sHashText == null) {
            sHashText = new HashText();
        }
        return sHashText;
    }

    /**
     * SHA-256 of the UTF-8 text as lower-case hex.
     */
    public String sha256(String text) throws NoSuchAlgorithmException {
        // text must not be null. Every Java platform is required to support SHA-256.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xff turns a negative byte into 0–255, so each byte gives exactly two
            // hex digits (-1 becomes ff) and the result is always 64 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
