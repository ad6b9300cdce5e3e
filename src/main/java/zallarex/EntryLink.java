package zallarex;

import java.util.zip.ZipEntry;

/**
 * Just the declaration for a reference to a ZIP entry, as the ZipEntry
 * containing the link and the #hyperlink associated with the reference. The
 * #hyperlink may be empty.
 * <p>
 * 
 * This class can be used by applications using ZallaRex to simply push a
 * link into the display.
 * <p>
 * 
 * Thread: any
 */
public final class EntryLink {
    /** ZIP file entry for link target */
    ZipEntry entry;

    /** #Hyperlink or empty string */
    String fragment;

    /**
     * Creates a new EntryLink with entry target.
     * 
     * @param entry
     *            ZIP entry pointed to
     * @param fragment
     *            may not be null, but may be ""
     */
    public EntryLink(ZipEntry entry, String fragment) {
        // Both values are stored as given. The fragment must not be null, because link() reads its
        // length.
        this.entry = entry;
        this.fragment = fragment;
    }

    /**
     * Return the link reference target as named or one with embedded
     * #hyperlink.
     * 
     * @return non-null ID or ID#anchor string
     */
    final String link() {
        // An empty fragment yields the bare entry name; otherwise name#fragment. For example,
        // docs/a.html and top give docs/a.html#top.
        if (fragment.length() > 0)
            return entry.getName() + '#' + fragment;
        else
            return entry.getName();
    }
}
