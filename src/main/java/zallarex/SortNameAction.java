package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the entry tree to a flat list sorted by file name.
 * <p>
 * 
 * Thread: event dispatch
 */
final class SortNameAction extends AbstractAction {
    private ZallaRex mainWindow;

    SortNameAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    /**
     * A null event marks a call from code and also selects the matching menu item. The mode
     * changes only while historyLock is zero.
     */
    public final void actionPerformed(ActionEvent e) {
        if (mainWindow.historyLock == 0) EntryTree.setMode(2); // by name
        if (e == null) mainWindow.sortNameItem.setSelected(true);
    }
}
