package org.dramerix.translationhelper;

import java.io.IOException;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The main window: the table of the original and its translations above a TranslationPanel that
 * edits the picked cell.
 */
public class MainFrame extends javax.swing.JFrame {

    private final TranslationsTableModel model;
    /**
     * The cell loaded into the panel, where edits are stored; the column is the table's, and is
     * past the last column while there is no translation.
     */
    private int selectedRow = -1;
    private int selectedColumn = 2;

    /**
     * Creates new form MainFrame
     */
    public MainFrame(TranslationsTableModel model) {
        this.model = model;
        initComponents();
        // Rows and columns are selected apart, so a change of either reloads the panel.
        ListSelectionListener selectionListener = new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                loadSelectedCell();
            }
        };
        tblTranslations.getSelectionModel().addListSelectionListener(selectionListener);
        tblTranslations.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
        translationPanel1.setTranslationListener(new TranslationPanel.TranslationListener() {

            @Override
            public void translationChanged(String text) {
                if (selectedRow >= 0 && selectedColumn < model.getColumnCount()) {
                    model.setTranslationAt(selectedRow, selectedColumn, text);
                }
            }
        });
    }

    /**
     * Loads the picked row into the panel, with the translation of the picked column, or of the
     * first translation column when Key or Original is picked.
     */
    private void loadSelectedCell() {
        int row = tblTranslations.getSelectedRow();
        int column = tblTranslations.getSelectedColumn();
        if (row < 0 || column < 0) {
            return;
        }
        selectedRow = row;
        selectedColumn = Math.max(column, 2);
        translationPanel1.setKey(model.getKeyAt(row));
        translationPanel1.setOriginal(model.getOriginalTextAt(row));
        translationPanel1.setTranslation(selectedColumn < model.getColumnCount() ? model.getTranslationAt(row, selectedColumn) : null);
    }

    /**
     * Adds an empty translation as the last column and picks it. An empty name adds nothing; a
     * name already there, in any case, is refused with a message.
     */
    void addTranslation(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        if (model.containsTranslation(name)) {
            JOptionPane.showMessageDialog(this, "The translation \"" + name + "\" is already there.", "Add translation", JOptionPane.WARNING_MESSAGE);
            return;
        }
        model.addTranslation(name);
        if (model.getRowCount() > 0) {
            tblTranslations.changeSelection(Math.max(selectedRow, 0), model.getColumnCount() - 1, false, false);
        }
    }

    /**
     * Writes every file; a write error is shown and returns false.
     */
    private boolean save() {
        try {
            model.saveAllTranslations();
            return true;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Could not save: " + e.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        tblTranslations = new javax.swing.JTable();
        translationPanel1 = new org.dramerix.translationhelper.TranslationPanel();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        mnuAddTranslation = new javax.swing.JMenuItem();
        mnuSave = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Translation helper");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        tblTranslations.setModel(model);
        tblTranslations.setCellSelectionEnabled(true);
        tblTranslations.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tblTranslations.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(tblTranslations);

        jMenu1.setText("File");

        mnuAddTranslation.setText("Add translation...");
        mnuAddTranslation.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuAddTranslationActionPerformed(evt);
            }
        });
        jMenu1.add(mnuAddTranslation);

        mnuSave.setText("Save");
        mnuSave.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveActionPerformed(evt);
            }
        });
        jMenu1.add(mnuSave);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 969, Short.MAX_VALUE)
            .addComponent(translationPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addComponent(translationPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private void mnuAddTranslationActionPerformed(java.awt.event.ActionEvent evt) {
        addTranslation(JOptionPane.showInputDialog(this, "Name of the new translation:", "Add translation", JOptionPane.QUESTION_MESSAGE));
    }

    private void mnuSaveActionPerformed(java.awt.event.ActionEvent evt) {
        save();
    }

    /**
     * With unsaved changes, asks whether to save: Yes saves and closes, No closes, Cancel stays.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        if (model.isDirty()) {
            int answer = JOptionPane.showConfirmDialog(this, "Save the changes before closing?", "Close", JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION
                    || (answer == JOptionPane.YES_OPTION && !save())) {
                return;
            }
        }
        dispose();
    }

    /**
     * Opens args[0] and the translations named by the other arguments.
     */
    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("Usage: java -jar translationhelper-1.0.jar <prefix>.properties [translation name]...");
            System.exit(1);
        }
        final TranslationsTableModel model;
        try {
            model = new TranslationsTableModel(args[0], Arrays.copyOfRange(args, 1, args.length));
        } catch (IOException e) {
            System.err.println("Cannot open " + e.getMessage());
            System.exit(1);
            return;
        }
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new MainFrame(model).setVisible(true);
            }
        });
    }

    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JMenuItem mnuAddTranslation;
    private javax.swing.JMenuItem mnuSave;
    private javax.swing.JTable tblTranslations;
    private org.dramerix.translationhelper.TranslationPanel translationPanel1;
}
