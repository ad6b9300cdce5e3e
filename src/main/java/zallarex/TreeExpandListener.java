package zallarex;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Keeps the current entry selected when a tree node is expanded.
 */

final class TreeExpandListener implements TreeExpansionListener {

    /**
     * Selects the current entry again after every expansion, when there is one.
     */
    public final void treeExpanded(TreeExpansionEvent e) {

        //ignored while the tree is being updated
	    if (EntryTree.updating != 0)
            return;

        if (ZallaRex.currentItem != null)
             EntryTree.selectEntry(ZallaRex.currentItem, false);

    }

    public final void treeCollapsed(TreeExpansionEvent e) {
    }
}
