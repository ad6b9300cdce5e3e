package zallarex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree to the left side presenting and controlling the ZIP file's entry
 * list as a single global list or entries by file name or as directory tree.
 * The decision to show only HTML entries is also up to this class.
 * <p>
 * 
 * Thread: event dispatch
 */
public final class EntryTree {
    static boolean showAll; // true: all entries are shown; false: only HTML entries

    static int mode; // Tree view mode: 0 directory tree, 1 order as found, 2 by name

    /**
     * Maps each entry name to its node in the current tree, refilled on every build, for
     * selectEntry.
     */
    private static HashMap nodesByEntry;

    static {
        nodesByEntry = new HashMap();
    }

    static JTree tree; // Entry tree in left panel

    /**
     * This is a counter, not a flag, so nested updates stay marked until the outermost one ends.
     */
    static int updating; // to ignore resets while the program updates it

    /**
     * Seven slots, 0 to 6, each filled by one makeIcon call in chooseEntry.
     */
    static Icon[] icons;

    private static EntryTreeCellRenderer renderer;

    // ********************************************************************

    static {
        tree = new JTree();
        tree.addTreeSelectionListener(new TreeSelectionHandler());
        tree.addTreeExpansionListener(new TreeExpandListener());
        updating = 0;
        renderer = new EntryTreeCellRenderer();
    }

    /**
     * Rebuild tree for new ZIP file, select ZipEntry to show in browser.<br>
     * 
     * <br>
     * The entry named defaultItem is returned if it is in the ZIP file.
     * Otherwise, after descending through single children, a top level index.*
     * has priority, otherwise the only leaf entry.
     * </p>
     * 
     * @param defaultItem
     *            Entry or null
     * @param transferHandler
     *            drag&drop transfer handler
     * @return Entry to show, null if choose and expand/select kid
     */
    public static ZipEntry chooseEntry(String defaultItem, TransferHandler transferHandler) {
        // Each newly opened file starts in directory mode, showing only HTML entries, before the
        // first build.
        EntryTree.showAll = false;
        EntryTree.mode = 0;
        DefaultMutableTreeNode rootNode = EntryTree.buildTree();
        DefaultMutableTreeNode select = rootNode;
        icons = new Icon[7];
        EntryTree.makeIcon(0, "H", new Color(0x4020C0));
        EntryTree.makeIcon(4, "X", new Color(0x4080C0));
        EntryTree.makeIcon(3, "T", Color.black);
        EntryTree.makeIcon(1, "C", new Color(0x8080FF));
        EntryTree.makeIcon(2, "I", new Color(0x3F8000));
        EntryTree.makeIcon(5, "?", new Color(0xC03F00));
        EntryTree.makeIcon(6, "\u0394", new Color(0xC00000));
        tree.setCellRenderer(renderer);
        tree.setTransferHandler(transferHandler);
        ZipEntry chosen = null;
        if (defaultItem != null)
            chosen = (ZipEntry) ZallaRex.entriesByName.get(defaultItem.toLowerCase());
        if (chosen == null) {
            // Descend while there is a single child
            while (select.getChildCount() == 1)
                select = (DefaultMutableTreeNode) select.getFirstChild();
            // Descent stops at a folder or stays at the root. A single leaf reached by descending
            // is chosen directly.
            if (!select.isLeaf() || select == rootNode) {
                // Go through top level kids, take index.*; if none, the
                // single entry
                Enumeration kids = select.children();
                boolean foundOne = false;
                while (kids.hasMoreElements()) {
                    DefaultMutableTreeNode kid = (DefaultMutableTreeNode) kids.nextElement();
                    // Only leaves are candidates; subfolders are passed over.
                    if (kid.isLeaf()) {
                        EntryNode kidData = (EntryNode) kid.getUserObject();
                        // An index.* leaf wins at once, whatever its case, for example INDEX.HTM.
                        if (kidData.label.toLowerCase().startsWith("index.")) {
                            chosen = kidData.entry;
                            break;
                        } else if (!foundOne) {
                            chosen = kidData.entry;
                            foundOne = true;
                        } else
                            chosen = null;
                    }
                }
            } else
                chosen = ((EntryNode) select.getUserObject()).entry;
        }
        if (chosen != null) return chosen;
        // With nothing chosen, the folder reached is expanded so the user can pick; the root is
        // left as it is.
        if (select != rootNode) tree.expandPath(new TreePath(select.getPath()));
        return null;
    }

    /**
     * Tells to toggle the mode and rebuild the local tree.
     * 
     * @return New showAll status
     */
    public static boolean toggleHtmlOnly() {
        // The flag flips even with no ZIP open; the rebuild happens only when one is open.
        showAll = !showAll;
        if (ZallaRex.zipOpen) {
            EntryTree.buildTree();
            // Reselection is forced, since the rebuild replaced every node.
            if (ZallaRex.currentItem != null) EntryTree.selectEntry(ZallaRex.currentItem, true);
        }
        return showAll;
    }

    /**
     * Sets new viewing mode and rebuilt tree. No-op if already in mode.
     * 
     * @param newMode
     *            0 to 2
     */
    public static void setMode(int newMode) {
        // Returning early also skips the rebuild and the reselection of the current entry.
        if (mode == newMode) return;
        mode = newMode;
        if (ZallaRex.zipOpen) {
            EntryTree.buildTree();
            if (ZallaRex.currentItem != null) EntryTree.selectEntry(ZallaRex.currentItem, true);
        }
    }

    /**
     * Tells to select the node for the new entry highlighted. If a force is not
     * needed, the new entry is selected only if it is currently visible. This
     * updates the tree, so it shall be done on the event dispatch thread.
     * 
     * @param newItem
     *            ZIP link
     * @param force
     *            Force look up, expand and selection even if not expanded
     */
    public static void selectEntry(EntryLink newItem, boolean force) {
        // The lookup uses the exact entry name. An entry filtered out of the current tree has no
        // node, and the selection is cleared.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesByEntry.get(newItem.entry.getName());
        // This is raised around the changes, so the selection events they cause can be told apart
        // from user actions.
        updating++;
        if (node != null) {
            TreePath newItemPath = new TreePath(node.getPath());
            // Without force, a node under a collapsed parent is left unselected.
            if (force || tree.isExpanded(newItemPath.getParentPath())) {
                tree.setSelectionPath(newItemPath);
                if (force) tree.scrollPathToVisible(newItemPath);
            }
        } else
            tree.clearSelection();
        updating--;
    }

    /**
     * Tells to rebuild the tree.
     */
    public static void refresh() {
        if (ZallaRex.zipOpen) {
            EntryTree.buildTree();
            if (ZallaRex.currentItem != null) EntryTree.selectEntry(ZallaRex.currentItem, true);
        }
    }

    /**
     * Creates new tree according to the current mode.
     * 
     * @return Root node for relocating to start directory
     */
    private static DefaultMutableTreeNode buildTree() {
        // The tree is built even with no ZIP open, which gives an empty tree.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
        boolean noneFound = true;
        if (ZallaRex.zipOpen) {
            // The map is refilled from scratch; entries for nodes of the previous tree are
            // dropped.
            nodesByEntry.clear();
            if (mode == 2) {
                // Keys are display names, so entries sort by file name and then folder; for
                // example, a.html (z) comes before b.html (a).
                TreeMap sorted = new TreeMap();
                for (Iterator i = ZallaRex.entriesByName.keySet().iterator(); i.hasNext();) {
                    String name = (String) i.next();
                    // With showAll false, only names ending exactly in .html or .htm pass; the
                    // suffix test is case-sensitive.
                    if (!showAll && !name.endsWith(".html") && !name.endsWith(".htm")) continue;
                    ZipEntry entry = (ZipEntry) ZallaRex.entriesByName.get(name);
                    sorted.put(displayName(name), entry);
                }
                for (Iterator i = sorted.keySet().iterator(); i.hasNext();) {
                    ZipEntry entry = (ZipEntry) sorted.get(i.next());
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(new EntryNode(entry, displayName(entry
                            .getName())));
                    rootNode.add(node);
                    nodesByEntry.put(entry.getName(), node);
                }
                noneFound = sorted.isEmpty();
            } else if (mode == 1) {
                Vector order;
                if (showAll) {
                    // With showAll true, the found order is used as it is.
                    order = ZallaRex.entryList;
                } else {
                    order = new Vector();
                    for (Iterator i = ZallaRex.entryList.iterator(); i.hasNext();) {
                        ZipEntry entry = (ZipEntry) i.next();
                        // Names shorter than five characters are skipped. The last five are
                        // lower-cased, so x.htm passes through endsWith(".htm").
                        if (entry.getName().length() >= 5) {
                            String ext = entry.getName().substring(entry.getName().length() - 5).toLowerCase();
                            if (ext.equals(".html") || ext.endsWith(".htm")) order.add(entry);
                        }
                    }
                }
                // Leaves are added with full folder paths, so folders still nest, created in the
                // order first met.
                for (Iterator i = order.iterator(); i.hasNext();)
                    EntryTree.addEntry(rootNode, (ZipEntry) i.next(), true);
                noneFound = order.isEmpty();
            } else {
                TreeMap dirsorted = new TreeMap();
                for (Iterator i = ZallaRex.entriesByName.keySet().iterator(); i.hasNext();) {
                    String name = (String) i.next();
                    if (!showAll && !name.endsWith(".html") && !name.endsWith(".htm")) continue;
                    dirsorted.put(name, ZallaRex.entriesByName.get(name));
                }
                // Two passes: the first creates all folder nodes and the second adds the leaves,
                // so in each folder subfolders come before files.
                for (Iterator i = dirsorted.keySet().iterator(); i.hasNext();)
                    EntryTree.addEntry(rootNode, (ZipEntry) dirsorted.get(i.next()), false);
                for (Iterator i = dirsorted.keySet().iterator(); i.hasNext();)
                    EntryTree.addEntry(rootNode, (ZipEntry) dirsorted.get(i.next()), true);
                noneFound =dirsorted.isEmpty();
            }
            // Report the result in the status line
            if (ZallaRex.entriesByName.isEmpty())
                ZallaRex.instance.setStatus("No entries found!");
            else if (noneFound)
                ZallaRex.instance.setStatus("No HTML found in here!");
            else
                ZallaRex.instance.setStatus(" ");
        }
        // A fresh model replaces the previous one on every build.
        tree.setModel(new DefaultTreeModel(rootNode));
        tree.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        // The root is an empty placeholder, so it stays hidden.
        tree.setRootVisible(false);
        // A single click expands or collapses a folder.
        tree.setToggleClickCount(1);
        ZallaRex.instance.setTree(tree);
        return rootNode;
    }

    /**
     * Returns the label for an entry in name mode.
     * <p>
     * 
     * @param name
     *            entry name
     * @return name as file (directory(path))
     */
    private static String displayName(String name) {
        // For example, docs/api/a.html gives a.html (docs/api); a name without a slash stays as it
        // is.
        int slash = name.lastIndexOf('/');
        if (slash < 0)
            return name;
        else
            return name.substring(slash + 1) + " (" + name.substring(0, slash) + ")";
    }

    /**
     * Adds a ZIP entry to a tree, using and creating subnodes as necessary.
     * Nodes that are already part will be reused silently.
     * 
     * @param current
     *            Node to which to add the entry
     * @param entry
     *            Contains name as directory path, where
     * @param onlyLeaf
     *            whether to add the leaf; false creates only the directory
     *            nodes
     */
    private static void addEntry(DefaultMutableTreeNode current, ZipEntry entry, boolean onlyLeaf) {
        addPathEntry(current, entry.getName().split("/"), 0, entry, onlyLeaf);
    }

    /**
     * Adds a ZIP entry to a tree, using and creating subnodes as necessary.
     * Nodes that are already part will be reused silently.
     * 
     * @param current
     *            Node to which to add the entry
     * @param path
     *            as directory path, where
     * @param index
     *            is the elem to process
     * @param entry
     *            Contains name as directory path
     */
    private static void addPathEntry(DefaultMutableTreeNode current, String[] path, int index, ZipEntry entry,
            boolean onlyLeaf) {
        // split drops trailing empty strings, so a folder entry like docs/ becomes one element and
        // is added as a leaf.
        String elem = path[index];
        // Every element except the last one is a folder.
        if (index < path.length - 1) {
            // Find node for intermediates
            DefaultMutableTreeNode target = null;
            Enumeration kids = current.children();
            while (kids.hasMoreElements()) {
                DefaultMutableTreeNode kid = (DefaultMutableTreeNode) kids.nextElement();
                // Folder nodes hold the name String, while leaves hold an EntryNode, so a leaf
                // never matches. The comparison is case-sensitive.
                if (kid.getUserObject().equals(elem)) {
                    target = kid;
                    break;
                }
            }
            if (target == null) {
                target = new DefaultMutableTreeNode(elem);
                current.add(target);
            }
            addPathEntry(target, path, index + 1, entry, onlyLeaf);
        } else if (onlyLeaf) {
            // Put leaf in node
            DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(new EntryNode(entry, elem));
            current.add(leaf);
            // Each leaf is registered under the full entry name for selectEntry.
            nodesByEntry.put(entry.getName(), leaf);
        }
    }

    /**
     * Renders a 12x12 icon with some bold colored text on a transparent
     * background. The icon is registered in its table position.
     * 
     * @param kind
     *            Icon array position
     * @param text
     *            For icon
     * @param textColor
     *            Used for the text
     */
    private static void makeIcon(final int kind, String text, Color textColor) {
        // A premultiplied alpha format keeps the cleared background fully transparent.
        BufferedImage icon = new BufferedImage(12, 12, BufferedImage.TYPE_4BYTE_ABGR_PRE);
        Graphics2D g = (Graphics2D) icon.getGraphics();
        // clearRect fills with the background colour, here transparent, instead of the default.
        g.setBackground(new Color(0, 0, 0, 0));
        g.clearRect(0, 0, 12, 12);
        g.setColor(textColor);
        // An 11-point bold font fits one glyph into the 12 by 12 image.
        Font f = new Font("SansSerif", Font.BOLD, 11);
        Rectangle2D bounds = f.getStringBounds(text, g.getFontRenderContext());
        g.setFont(f);
        // This centres the text horizontally at x = 6 - width/2, with the baseline at y 10; width
        // 7 gives 2.5, truncated to 2.
        BasicGraphicsUtils.drawString(g, text, 0, (int) (6 - bounds.getWidth() / 2), 10);
        icons[kind] = new ImageIcon(icon);
    }
}
