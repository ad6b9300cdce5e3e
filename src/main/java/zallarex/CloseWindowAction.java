package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Disposes the main window.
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
        // Disposed, so a program run on its own ends; the frame and its static state remain for
        // showing again.
        mainWindow.dispose();
    }
}
