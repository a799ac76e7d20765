/*
 * Static byte and text helpers. indexOf runs a Knuth-Morris-Pratt search for a byte pattern.
 * readRawResourceText loads an Android raw resource as UTF-8 text.
 */
package app.io;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class IoUtils
{
    /**
     * Holds the ints 1 through 12 in ascending order.
     */
    public static final int[] DIGITS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

    // Knuth-Morris-Pratt search; returns the first index of pattern in data, or -1.
    public static int indexOf(final byte[] data, final byte[] pattern) {
        // Empty data returns -1 before the pattern is looked at.
        if (data.length == 0) {
            return -1;
        }
        // failure[i] holds the length of the longest proper prefix of pattern[0..i] that is also
        // its suffix; for "ABAB" it becomes [0, 0, 1, 2].
        final int[] failure = new int[pattern.length];
        int j = 0;
        for (int i = 1; i < pattern.length; ++i) {
            while (j > 0 && pattern[j] != pattern[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == pattern[i]) {
                ++j;
            }
            failure[i] = j;
        }
        j = 0;
        // j counts the pattern bytes matched so far; on a mismatch j falls back through failure,
        // so data is scanned only once.
        for (int i = 0; i < data.length; ++i) {
            while (j > 0 && pattern[j] != data[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == data[i]) {
                ++j;
            }
            if (j == pattern.length) {
                // i is the index of the last matched byte, so data "XABAB" with pattern "ABAB"
                // ends at i = 4 and returns 4 - 4 + 1 = 1.
                return i - pattern.length + 1;
            }
        }
        return -1;
    }

    /**
     * Each line gets a "\n" appended, so line endings become "\n" and the text always ends with
     * one; an IOException is logged and yields null.
     */
    public static String readRawResourceText(final Context context, final int id) {
        final StringBuilder builder = new StringBuilder();
        try (final InputStream stream = context.getResources().openRawResource(id);
             final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            return builder.toString();
        }
        catch (final IOException ex) {
            Log.e("IOUtils", ex.getMessage(), ex);
            return null;
        }
    }
}
