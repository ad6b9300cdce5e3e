/*
 * A non-modal dialog holding one search text field and a hint label, built with nested
 * GridBagLayouts and packed around a 600 by 22 input panel. Callers read and set the text through
 * getSearchText and setSearchText, and mark a bad search with setFieldError(false). Gaining focus
 * in the field calls TextFinder.enableRaise. Losing focus or closing the dialog calls
 * disableRaise, and closing also calls ZallaRex.closeFindDialog.
 */
package zallarex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class FindDialog extends JDialog {

    private ZallaRex owner;
    /**
     * Static, so every instance shares the same light red that setFieldError(false) uses.
     */
    private static Color errorColor = new Color(255, 220, 220);

    private JTextField searchField;
    private JLabel hintLabel;
    private JPanel inputPanel;


    public FindDialog(ZallaRex owner, String fileName) {

        // false makes the dialog non-modal, so the owner window keeps taking input while it is
        // open.
        super(owner, false);
        this.owner = owner;

        inputPanel = new JPanel();
        searchField = new JTextField();
        hintLabel = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        addWindowListener(new FindDialogWindowHandler(this));

        inputPanel.setLayout(new GridBagLayout());
        inputPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        inputPanel.setPreferredSize(new Dimension(600, 22));

        searchField.addFocusListener(new SearchFieldFocusHandler(this));
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            // The field takes all spare width, while the label, added with default constraints,
            // keeps its own width to the right of it.
            gridBagConstraints.weightx = 1.0;
            inputPanel.add(searchField, gridBagConstraints);
        }

        hintLabel.setText("F3: Next, Enter = Esc");
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0, 5, 0, 0);
            inputPanel.add(hintLabel, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            getContentPane().add(inputPanel, gridBagConstraints);
        }



        setTitle("ZallaRex 1.13 - Find text in " + fileName);
        // true means no error, so the field starts white.
        setFieldError(true);
        pack();
    }


    public final String getSearchText() {
        return searchField.getText();
    }

    public final void setSearchText(String s) {
        searchField.setText(s);
    }


    /**
     * The flag is inverted: true paints white and false paints errorColor.
     */
    public final void setFieldError(boolean noError) {

        searchField.setBackground(noError ? Color.white : errorColor);
    }


    void dialogClosed(WindowEvent event) {
        TextFinder.disableRaise();
        ZallaRex.closeFindDialog();
    }

    void fieldFocusGained(FocusEvent event) {
        TextFinder.enableRaise();
    }

    void fieldFocusLost(FocusEvent event) {
        TextFinder.disableRaise();
    }
}
