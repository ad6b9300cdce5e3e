package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts a search in the main window.
 * <p>
 * 
 * Thread: event dispatch
 */
final class FindNextAction extends AbstractAction {
    private ZallaRex mainWindow;

    FindNextAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        // This action only forwards to runSearch; the event itself is not used.
        mainWindow.runSearch();
    }
}
