package org.dramerix.translationhelper;

/**
 * Escapes text for display inside HTML, so that it shows literally.
 */
public class SimpleEscaping {

    /**
     * Turns the characters that HTML reads as markup, &amp;, &lt; and &gt;, into entities.
     */
    public static String escapeHTML(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
