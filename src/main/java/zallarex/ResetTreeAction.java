package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Returns to directory tree mode, or rebuilds the tree if already in it.
 * <p>
 * 
 * Thread: event dispatch
 */
final class ResetTreeAction extends AbstractAction {
    private ZallaRex mainWindow;

    ResetTreeAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        // Any mode other than directory tree is handled by sortTreeAction with a null event.
        // Directory mode is rebuilt in place.
        if (EntryTree.mode != 0)
            mainWindow.sortTreeAction.actionPerformed(null);
        else
            EntryTree.refresh();
    }
}
