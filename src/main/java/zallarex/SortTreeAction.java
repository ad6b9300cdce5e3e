package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the entry tree to directory tree mode.
 * <p>
 * 
 * Thread: event dispatch
 */
final class SortTreeAction extends AbstractAction {
    private ZallaRex mainWindow;

    SortTreeAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    /**
     * A null event marks a call from code and also selects the matching menu item. The mode
     * changes only while historyLock is zero.
     */
    public final void actionPerformed(ActionEvent e) {
        if (mainWindow.historyLock == 0) EntryTree.setMode(0); // directory tree
        if (e == null) mainWindow.sortTreeItem.setSelected(true);
    }
}
