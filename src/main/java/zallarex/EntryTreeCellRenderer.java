/*
 * Renders tree rows with the default look, then, for leaf rows holding an EntryNode, swaps in an
 * icon picked by the node's sort key and a tooltip from its label.
 */
package zallarex;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

////////////////////////////////////////////////////////////////////////
//
// class EntryTreeCellRenderer
//
//   - custom Tree cell renderer
//
////////////////////////////////////////////////////////////////////////

final class EntryTreeCellRenderer extends DefaultTreeCellRenderer
{
   // getTreeCellRendererComponent

   @Override
   public final Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus)
   {
      super.getTreeCellRendererComponent (tree, value, sel, expanded, leaf, row, hasFocus);

      // Every value must be a DefaultMutableTreeNode; any other node type fails this cast with a
      // ClassCastException.
      Object userObject = ((DefaultMutableTreeNode)value).getUserObject();

      // The one renderer instance is reused for every row, so other rows must clear the tooltip or
      // they would show the last leaf's.
      if (leaf && userObject instanceof EntryNode)
      {
         EntryNode node = (EntryNode) userObject;
         // sortKey is used as an array index, so it must lie within EntryTree.icons.
         setIcon (EntryTree.icons[node.sortKey]);
         setToolTipText (node.label);
      }
      else
         setToolTipText (null);

      return this;
   }
}
