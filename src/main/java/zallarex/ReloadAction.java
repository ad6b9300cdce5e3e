package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the source of the current entry.
 * <p>
 * 
 * Thread: event dispatch
 */
final class ReloadAction extends AbstractAction {
    private ZallaRex mainWindow;

    ReloadAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent event) {
        // This action only delegates; all reload behaviour lives in showSource.
        mainWindow.showSource();
    }
}
