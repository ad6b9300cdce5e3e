package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hides the main window.
 * <p>
 * 
 * Thread: event dispatch
 */
final class CloseWindowAction extends AbstractAction {
    private ZallaRex mainWindow;

    CloseWindowAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        // The window is hidden rather than disposed, so it and its state remain for showing again.
        mainWindow.setVisible(false);
    }
}
