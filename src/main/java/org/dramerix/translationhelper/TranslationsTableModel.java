/*
 * Table model over one base .properties file and its sibling files named base_name.properties, one
 * per translation name. The constructor loads every file into a Properties array whose index 0 is
 * the original, and takes the rows from the original's keys. Columns are Key, Original, then one
 * per translation, with HTML-escaped read-only cells. setTranslationAt and addTranslation change
 * the data and set the dirty flag, and saveAllTranslations writes every file and clears it.
 */
package org.dramerix.translationhelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public class TranslationsTableModel extends AbstractTableModel {

    /**
     * Index 0 holds the original and index i holds names[i - 1], so this array is always one
     * longer than names.
     */
    private Properties[] translations;
    private String[] names;
    /**
     * Taken from the original file when the model is built; keys that exist only in a translation
     * file never get a row.
     */
    private List<String> keys;
    private String originalNameWithoutProperties;
    private boolean dirty;

    public TranslationsTableModel(String original, String[] translationNames) throws IOException {
        // For example "/x/Messages.properties" gives "/x/Messages"; without ".properties" in the
        // name, lastIndexOf returns -1 and substring throws.
        originalNameWithoutProperties = original.substring(0, original.lastIndexOf(".properties"));
        names = translationNames;
        translations = new Properties[translationNames.length + 1];
        for (int i = 0; i < translations.length; i++) {
            translations[i] = new Properties();
            if (i == 0) {
                try (FileInputStream in = new FileInputStream(original)) {
                    translations[i].load(in);
                }
            } else {
                // With the name "de" this opens "/x/Messages_de.properties"; a missing file throws
                // and the whole constructor fails.
                try (FileInputStream in = new FileInputStream(originalNameWithoutProperties + "_" + names[i - 1] + ".properties")) {
                    translations[i].load(in);
                }
            }
        }
        // Row order follows the Properties hash enumeration, not the order of lines in the file.
        Enumeration<Object> keysEnum = translations[0].keys();
        keys = new ArrayList<>();
        while (keysEnum.hasMoreElements()) {
            keys.add(keysEnum.nextElement().toString());
        }
        dirty = false;
    }

    @Override
    public int getRowCount() {
        return keys.size();
    }

    @Override
    public int getColumnCount() {
        // Column 0 is Key and column k >= 1 reads translations[k - 1]; for example 2 names give 3
        // Properties and 4 columns.
        return translations.length + 1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Key";
            case 1:
                return "Original";
            default:
                // Column 2 is names[0]; the HTML wrapper makes the header render the escaped name.
                return "<html>" + SimpleEscaping.escapeHTML(names[columnIndex - 2]) + "</html>";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String key = keys.get(rowIndex);
        // Rendering goes through HTML, so the text is escaped first to keep characters such as '<'
        // literal.
        if (columnIndex == 0) {     // For the "Key" column
            return "<html>" + SimpleEscaping.escapeHTML(key) + "</html>";
        } else {
            // Returns null when the key is absent, which keeps a missing translation apart from an
            // empty one.
            return translations[columnIndex - 1].containsKey(key)
                    ? "<html>" + SimpleEscaping.escapeHTML(translations[columnIndex - 1].getProperty(key)) + "</html>"
                    : null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public String getKeyAt(int row) {
        return keys.get(row);
    }

    public String getOriginalTextAt(int row) {
        String key = keys.get(row);
        return translations[0].getProperty(key);
    }

    /**
     *
     * @param row
     * @param column The column in the table, where 0 is Key, 1 is Original and
     * >=2 will be translations.
     * @return The translation for that key or null if none.
     */
    public String getTranslationAt(int row, int column) {
        String key = keys.get(row);
        // Column 1 returns the original text, and column 2 returns the first translation.
        return translations[column - 1].getProperty(key);
    }

    public void setTranslationAt(int row, int column, String text) {
        String key = keys.get(row);
        // Uses the same column mapping as getValueAt; the table is notified before the model is
        // marked unsaved.
        translations[column - 1].put(key, text);
        fireTableCellUpdated(row, column);
        dirty = true;
    }

    public boolean containsTranslation(String translation) {
        for (String name : names) {
            // The comparison ignores case, so "DE" counts as a duplicate of "de".
            if (name.equalsIgnoreCase(translation)) {
                return true;
            }
        }
        return false;
    }

    public void addTranslation(String translation) {
        // Both arrays grow together to keep the names[i] to translations[i + 1] pairing; the new
        // Properties is empty, so all of its cells are null until edited, and no file exists until
        // the next save.
        String[] newNames = Arrays.copyOf(names, names.length + 1);
        newNames[names.length] = translation;
        Properties[] newTranslations = Arrays.copyOf(translations, translations.length + 1);
        newTranslations[translations.length] = new Properties();
        names = newNames;
        translations = newTranslations;
        fireTableStructureChanged();
        dirty = true;
    }

    public void saveAllTranslations() throws IOException {
        // The original file is rewritten as well; Properties.store drops its comments and line
        // order. If a write throws, the files before it are already written and dirty stays true.
        try (FileOutputStream out = new FileOutputStream(originalNameWithoutProperties + ".properties")) {
            translations[0].store(out, null);
        }
        for (int i = 0; i < names.length; i++) {
            try (FileOutputStream out = new FileOutputStream(originalNameWithoutProperties + "_" + names[i] + ".properties")) {
                translations[i + 1].store(out, null);
            }
        }
        dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

}
