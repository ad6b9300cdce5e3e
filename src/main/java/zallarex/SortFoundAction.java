package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the entry tree to the order the entries were found in.
 * <p>
 * 
 * Thread: event dispatch
 */
final class SortFoundAction extends AbstractAction {
    private ZallaRex mainWindow;

    SortFoundAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    /**
     * A null event marks a call from code and also selects the matching menu item. The mode
     * changes only while historyLock is zero.
     */
    public final void actionPerformed(ActionEvent e) {
        if (mainWindow.historyLock == 0) EntryTree.setMode(1); // order as found
        if (e == null) mainWindow.sortFoundItem.setSelected(true);
    }
}
