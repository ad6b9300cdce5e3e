package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the help, or goes back if the help is already shown.
 * <p>
 * 
 * Thread: event dispatch
 */
final class HelpAction extends AbstractAction {
    private ZallaRex mainWindow;

    HelpAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        // While help is shown, the same command steps back, so repeated use toggles the help.
        if (ZallaRex.helpMode)
            mainWindow.backAction.actionPerformed(e);
        else
            mainWindow.showHelp();
    }
}
