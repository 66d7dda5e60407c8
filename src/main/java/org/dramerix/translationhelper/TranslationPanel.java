/*
 * Swing panel that stacks three wrapped text areas: a key and an original text the user can read
 * and select but not tab into, and an editable translation. Callers fill the areas through the
 * setters and hear about user edits through a single TranslationListener. A shared isListening
 * flag tells apart edits made by the user from text replaced by setTranslation, so only user edits
 * reach the listener.
 */
package org.dramerix.translationhelper;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TranslationPanel extends javax.swing.JPanel {

    /**
     * Receives the full translation text after every user edit; while it is null, edits are simply
     * not reported.
     */
    private TranslationListener listener;
    /**
     * False only inside setTranslation, so that replacing the text from code is not reported to
     * the listener as a user edit.
     */
    private boolean isListening;

    /**
     * Creates new form TranslationPanel
     */
    public TranslationPanel() {
        // Must run first, because every listener below is attached to text areas that
        // initComponents creates.
        initComponents();
        isListening = true;
        // When the key or original area loses focus it becomes unfocusable again, so Tab traversal
        // keeps skipping it and only a mouse click can reach it.
        FocusAdapter focusAdapter = new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                e.getComponent().setFocusable(false);
            }
        };
        txtKey.addFocusListener(focusAdapter);
        txtOriginal.addFocusListener(focusAdapter);

        // A mouse press makes the area focusable and focuses it, so the user can select and copy
        // its text even though it starts unfocusable.
        MouseAdapter mouseAdapter = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                e.getComponent().setFocusable(true);
                e.getComponent().requestFocusInWindow();

            }
        };
        txtKey.addMouseListener(mouseAdapter);
        txtOriginal.addMouseListener(mouseAdapter);

        // Every kind of document change (insert, remove, attribute change) is forwarded unless
        // setTranslation has switched the flag off; a setText call can fire a removal and then an
        // insertion, and each one would be reported.
        txtTranslation.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                if (isListening) {
                    translationChanged();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (isListening) {
                    translationChanged();
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (isListening) {
                    translationChanged();
                }
            }
        });
        // Null makes the area inherit the traversal keys from its ancestors, or the focus
        // manager's defaults, instead of its own, so Tab leaves the field rather than being typed
        // into it.
        txtTranslation.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        txtTranslation.setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

    }

    public void setKey(String key) {
        txtKey.setText(key);
        // Putting the caret at 0 scrolls the view back to the start of a long text.
        txtKey.setCaretPosition(0);
    }

    public void setOriginal(String original) {
        txtOriginal.setText(original);
        txtOriginal.setCaretPosition(0);
    }

    public void setTranslation(String translation) {
        // The flag is switched off around setText so that the events that setText fires do not
        // reach the listener, and it is switched back on afterwards.
        isListening = false;
        txtTranslation.setText(translation);
        txtTranslation.setCaretPosition(0);
        isListening = true;
    }

    /**
     * Sends the whole current text rather than the changed range, so the listener can store it as
     * is.
     */
    private void translationChanged() {
        if (listener != null) {
            listener.translationChanged(txtTranslation.getText());
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null turns reporting
     * off.
     */
    public void setTranslationListener(TranslationListener listener) {
        this.listener = listener;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtKey = new javax.swing.JTextArea();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtOriginal = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtTranslation = new javax.swing.JTextArea();

        // Key gets 3 rows and Original and Translation 4; all three wrap at word boundaries inside
        // scroll panes.
        jLabel1.setText("Key");

        // The grey background and setFocusable(false) set the starting state that the focus and
        // mouse adapters in the constructor switch back and forth.
        txtKey.setBackground(new java.awt.Color(232, 232, 232));
        txtKey.setColumns(20);
        txtKey.setLineWrap(true);
        txtKey.setRows(3);
        txtKey.setWrapStyleWord(true);
        txtKey.setFocusable(false);
        jScrollPane1.setViewportView(txtKey);

        jLabel2.setText("Original");

        txtOriginal.setBackground(new java.awt.Color(232, 232, 232));
        txtOriginal.setColumns(20);
        txtOriginal.setLineWrap(true);
        txtOriginal.setRows(4);
        txtOriginal.setWrapStyleWord(true);
        txtOriginal.setFocusable(false);
        jScrollPane2.setViewportView(txtOriginal);

        jLabel3.setText("Translation");

        txtTranslation.setColumns(20);
        txtTranslation.setLineWrap(true);
        txtTranslation.setRows(4);
        txtTranslation.setWrapStyleWord(true);
        jScrollPane3.setViewportView(txtTranslation);

        // Horizontally, every scroll pane stretches to the panel width (the first prefers 949
        // pixels) and the labels stay left-aligned; vertically, label and pane pairs stack at
        // preferred height and any spare height goes to the bottom gap.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 949, Short.MAX_VALUE)
                    .addComponent(jScrollPane2)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane3))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTextArea txtKey;
    private javax.swing.JTextArea txtOriginal;
    private javax.swing.JTextArea txtTranslation;

    /**
     * Callback that receives the entire translation text after each user edit.
     */
    public interface TranslationListener {

        public void translationChanged(String text);
    }
}
