/*
 * Tests the main window end to end against real property files. setUp writes an original and two
 * translation files, builds the model and frame as main does, and finds the table and the text
 * areas by walking the component tree. Each test then drives the window through table selection,
 * text edits or the File menu, and checks the model, the rendered cells or the saved files.
 */
package org.dramerix.translationhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job through MainFrame as main builds it, on files in a temporary folder.
 */
public class MainFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String original;
    private TranslationsTableModel model;
    private MainFrame frame;
    private JTable table;
    private List<JTextArea> areas;

    @Before
    public void setUp() throws IOException {
        // The original text holds <, > and &, so the Original column shows the escaping and the
        // saved file shows that the raw text survives.
        original = write("messages.properties", "save=<b>Save</b> & exit\n");
        write("messages_pt.properties", "save=Salvar\n");
        // The German file has no "save" key, so the German cell of row 0 is null.
        write("messages_de.properties", "quit=Beenden\n");
        model = new TranslationsTableModel(original, new String[]{"pt", "de"});
        frame = new MainFrame(model);
        table = find(frame, JTable.class).get(0);
        // The tests read areas 0, 1 and 2 as key, original and translation, in the order the
        // search finds them.
        areas = find(frame, JTextArea.class);
    }

    private String write(String name, String text) throws IOException {
        return Files.writeString(new File(folder.getRoot(), name).toPath(), text).toString();
    }

    /**
     * Searches depth first in getComponents order; a matching component is not searched further
     * inside.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            } else if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    private Properties load(String name) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(folder.getRoot(), name))) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Counts the process's open file descriptors so a test can check that saving closes each
     * stream it opens; the cast holds only where the platform bean is the Unix one.
     */
    private static long openFiles() {
        return ((com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void openShowsEachFileInItsColumnEscaped() {
        assertEquals(4, table.getColumnCount());
        assertEquals("Key", table.getColumnName(0));
        assertEquals("Original", table.getColumnName(1));
        assertEquals("<html>de</html>", table.getColumnName(3));
        assertEquals("<html>&lt;b&gt;Save&lt;/b&gt; &amp; exit</html>", table.getValueAt(0, 1));
        assertEquals("<html>Salvar</html>", table.getValueAt(0, 2));
        assertNull(table.getValueAt(0, 3));
    }

    @Test
    public void openMissingTranslationNamesTheFile() throws IOException {
        try {
            new TranslationsTableModel(original, new String[]{"xx"});
            fail();
        } catch (FileNotFoundException e) {
            assertTrue(e.getMessage().contains("messages_xx.properties"));
        }
    }

    @Test
    public void selectLoadsRowAndPickedTranslation() {
        table.changeSelection(0, 3, false, false);
        // Key maps to column 2 through Math.max(column, 2), so after picking German at column 3
        // the panel falls back to Portuguese and shows "Salvar".
        table.changeSelection(0, 0, false, false);
        assertEquals("save", areas.get(0).getText());
        assertEquals("<b>Save</b> & exit", areas.get(1).getText());
        assertEquals("Salvar", areas.get(2).getText());
        table.changeSelection(0, 3, false, false);
        // A null translation is shown as empty text.
        assertEquals("", areas.get(2).getText());
        // Only selecting cells must leave the model unchanged.
        assertFalse(model.isDirty());
    }

    @Test
    public void editStoresWholeTextInPickedCell() {
        table.changeSelection(0, 3, false, false);
        areas.get(2).setText("Speichern");
        assertEquals("<html>Speichern</html>", table.getValueAt(0, 3));
        // The edit goes only to the picked German column; Portuguese keeps its text.
        assertEquals("Salvar", model.getTranslationAt(0, 2));
        assertTrue(model.isDirty());
    }

    @Test
    public void addTranslationAddsPickedEmptyLastColumn() {
        table.changeSelection(0, 2, false, false);
        // An empty name returns early, so the count stays at 4.
        frame.addTranslation("");
        assertEquals(4, table.getColumnCount());
        frame.addTranslation("fr");
        assertEquals("<html>fr</html>", table.getColumnName(4));
        // The new column is getColumnCount() - 1 = 4, on row max(selectedRow, 0) = 0.
        assertEquals(4, table.getSelectedColumn());
        // A new translation starts empty, so the panel shows no text.
        assertEquals("", areas.get(2).getText());
        areas.get(2).setText("Enregistrer");
        assertEquals("Enregistrer", model.getTranslationAt(0, 4));
    }

    @Test
    public void duplicateCheckIgnoresCase() {
        assertTrue(model.containsTranslation("PT"));
        assertFalse(model.containsTranslation("fr"));
    }

    @Test
    public void saveWritesEveryFileAndClearsDirty() throws IOException {
        frame.addTranslation("fr");
        areas.get(2).setText("Enregistrer");
        long open = openFiles();
        // Item 1 of the File menu is Save, added after Add translation.
        frame.getJMenuBar().getMenu(0).getItem(1).doClick();
        // Equal counts before and after show that each file written was closed again.
        assertEquals(open, openFiles());
        assertFalse(model.isDirty());
        assertEquals("<b>Save</b> & exit", load("messages.properties").getProperty("save"));
        assertEquals("Salvar", load("messages_pt.properties").getProperty("save"));
        assertEquals("Beenden", load("messages_de.properties").getProperty("quit"));
        assertEquals("Enregistrer", load("messages_fr.properties").getProperty("save"));
    }

    @Test
    public void closeWithoutChangesClosesAtOnce() {
        // With nothing changed, the closing handler skips the dialog and disposes, which makes the
        // frame no longer displayable.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        assertFalse(frame.isDisplayable());
    }
}
