/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano.util;

/**
 * Base64 with the standard alphabet and '=' padding, on a single line.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Encodes bytes as one line of Base64.
     *
     * @param data the bytes; null gives null
     * @return the Base64 text
     */
    public static String encode(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes Base64 leniently: characters outside the alphabet (white space, '=', others) are
     * skipped, a dangling last character is dropped, and it never throws.
     *
     * @param text the Base64 text; null gives null
     * @return the decoded bytes
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder clean = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/') {
                clean.append(c);
            }
        }
        if (clean.length() % 4 == 1) {
            clean.setLength(clean.length() - 1);
        }
        try {
            return java.util.Base64.getDecoder().decode(clean.toString());
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
