package com.bralevo.meraevents.util;

/**
 * Small text helpers.
 */
public class WordUtils {

    /**
     * Upper-cases the first letter of every whitespace-separated word and keeps the rest as is,
     * e.g. "tickets total" gives "Tickets Total".
     */
    public static String capitalize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any whitespace, tabs and newlines included, starts a new word and is kept as is. For
            // example, "  a\tb" gives "  A\tB".
            if (Character.isWhitespace(c)) {
                wordStart = true;
                result.append(c);
            } else if (wordStart) {
                // Title case rather than upper case, so a two-letter ligature becomes its title
                // form. For example, "ǆ" gives "ǅ".
                result.append(Character.toTitleCase(c));
                wordStart = false;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
