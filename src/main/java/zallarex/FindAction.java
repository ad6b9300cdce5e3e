package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the find dialog for the current page.
 * <p>
 * 
 * Thread: event dispatch
 */
final class FindAction extends AbstractAction {
    private ZallaRex mainWindow;

    FindAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent event) {
        // This action only delegates; the dialog is handled by showFindDialog.
        mainWindow.showFindDialog();
    }
}
