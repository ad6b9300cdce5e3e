package zallarex;

import java.util.zip.ZipEntry;

/**
 * User data for entry tree nodes. Keeps the java.util.zip.ZipEntry and the text
 * to display for the node. Also keeps a sort key for each entry based on the
 * file type.
 * <p>
 * 
 * Thread: event dispatch
 */
final class EntryNode {
    ZipEntry entry; // Associated Entry
    String label; // Leaf node label
    int sortKey; // key index into custom icons

    EntryNode(ZipEntry entry, String label) {
        this.entry = entry;
        this.label = label;
        // The sort key is computed once, from the entry name only.
        sortKey = ZallaRex.contentKind(entry.getName());
    }

    @Override
    public final String toString() {
        return label;
    }
}
