package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Copies the selection of the current text field.
 * <p>
 * 
 * Thread: event dispatch
 */
final class CopySelectionAction extends AbstractAction {
    CopySelectionAction(ZallaRex browser) {
    }

    public final void actionPerformed(ActionEvent e) {
        // Acts on TextFinder's current field; with no field or an empty selection, nothing
        // happens.
        TextFinder.copySelection();
    }
}
