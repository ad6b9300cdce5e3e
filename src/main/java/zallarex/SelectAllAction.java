package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects all text of the current text field.
 * <p>
 * 
 * Thread: event dispatch
 */
final class SelectAllAction extends AbstractAction {
    SelectAllAction(ZallaRex browser) {
    }

    public final void actionPerformed(ActionEvent e) {
        // Acts on TextFinder's current field; if there is none, nothing happens.
        TextFinder.selectAllText();
    }
}
