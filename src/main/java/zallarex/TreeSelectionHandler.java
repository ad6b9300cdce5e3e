package zallarex;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the entry of the node selected in the tree.
 */

final class TreeSelectionHandler implements TreeSelectionListener {

    public final void valueChanged(TreeSelectionEvent e) {

        //ignored while the tree is being updated
	    if (EntryTree.updating != 0)
            return;

	    // getSelectionPath gives the first selected path, or null when nothing is selected.
	    TreePath path = EntryTree.tree.getSelectionPath();

        if (path == null)
            return;

	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
	    if (node == null)
            return;

	    Object userObject = node.getUserObject();

	    // Only nodes holding an EntryNode show an entry; others are ignored.
	    if (!(userObject instanceof EntryNode))
	        return;

	    ZallaRex.instance.showEntry(((EntryNode) userObject).entry);
    }

}
