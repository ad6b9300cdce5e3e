package zallarex;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.CharBuffer;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Transfer handler that handles loading ZIP file for a list of file objects. It
 * pushes the "open file" to the event thread.
 * <p>
 * 
 * Also resolves Windows .lnk shortcut files for the dragged file.
 * <p>
 * 
 * Thread: any
 */
public final class FileDropHandler extends TransferHandler {
    @Override
    public final boolean importData(JComponent component, Transferable data) {
        File result = null;
        try {
            List dragged = (List) data
                    .getTransferData(DataFlavor.javaFileListFlavor);
            // Only the first dragged file is used. An empty list throws and the drop is refused.
            result = (File) dragged.get(0);
        } catch (UnsupportedFlavorException notFileList) {
            try {
                // Otherwise look for a path in a char buffer flavor
                DataFlavor[] flavors = data.getTransferDataFlavors();
                // Every char buffer flavor is read; a later one overwrites the path from an
                // earlier one.
                for (DataFlavor flavor : flavors) {
                    if (flavor.isRepresentationClassCharBuffer()) {
                        CharBuffer c = (CharBuffer) data.getTransferData(flavor);
                        // Buffers over 2000 characters are refused instead of parsed.
                        if (c.length() > 2000) return false;
                        StringBuffer sb = new StringBuffer();
                        try {
                            // Read up to the first tab or line end, or the
                            // buffer end
                            while (true) {
                                // get() throws at the buffer end, which, like a tab or line end,
                                // leaves the loop through the catch below.
                                char ch = c.get();
                                switch (ch) {
                                case '\t':
                                case '\n':
                                case '\r':
                                    throw new Exception("");
                                default:
                                    sb.append(ch);
                                    break;
                                }
                            }
                        } catch (Throwable endOfStuff) {
                            String path = sb.toString().trim();
                            if (path.startsWith("file://"))
                                path = path.substring(7);
                            result = new File(path);
                        }
                    }
                }
            } catch (Throwable e) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        if (result != null && result.exists()) {
            // Opening runs later on the event thread, since importData may be called from any
            // thread.
            SwingUtilities.invokeLater(new OpenFileTask(result));
            return true;
        } else
            return false;
    }

    @Override
    public final boolean canImport(JComponent component, DataFlavor[] flavors) {
        // Accepts the same two flavor kinds importData handles. The path itself is checked only at
        // import.
        for (DataFlavor f : flavors) {
            if (f.equals(DataFlavor.javaFileListFlavor)) return true;
            if (f.isRepresentationClassCharBuffer()) return true;
        }
        return false;
    }

    /**
     * Returns File object for a Windows .lnk shortcut. If it looks like one, it
     * is searched for a path name; if the first existing path is found, that is
     * returned. If not, the input file is returned unchanged.
     * <p>
     * 
     * Thread: any, no UI
     * 
     * @param shortcut
     *            possible .lnk shortcut file
     * @return File object for shortcut target file or the input parameter
     *         unchanged
     */
    public static File resolveShortcut(File shortcut) {
        try {
            // Directories and missing files are returned unchanged.
            if (!shortcut.isFile()) return shortcut;
            String name = shortcut.getName();
            // A name shorter than four characters makes substring throw; the catch then returns
            // the input.
            if (!name.substring(name.length() - 4).toLowerCase().equals(".lnk"))
                return shortcut;
            FileInputStream stream = new FileInputStream(shortcut);
            // Shortcut files start with 'L' and three zero bytes
            if (stream.read() == 'L' && stream.read() == 0 && stream.read() == 0
                    && stream.read() == 0) {
                // The buffer holds the rest of the file after the four header bytes.
                byte[] b = new byte[(int) shortcut.length() - 4];
                // read may return fewer bytes than asked, so the loop repeats until the buffer is
                // full.
                for (int n = 0; n != b.length; n += stream.read(b, n, b.length - n)) {
                }
                stream.close();
                // The scan starts at index 16. An index past the end in the checks below throws
                // and returns the input.
                for (int i = 15; ++i < b.length;)
                    if (b[i] == ':') {
                        // A single-byte path has the drive letter just before the colon, so the
                        // bytes C : \ give start = i - 1.
                        if (b[i + 1] == '\\') {
                            // Try a drive path up to the next zero byte
                            int start = i - 1;
                            int k = i;
                            do
                                k++;
                            while (k < b.length && b[k] != 0);
                            // Only an existing, readable regular file is returned; otherwise the
                            // scan goes on.
                            File f = existingFile(new String(b, start, k - start));
                            if (f != null) return f;
                        } else if (b[i + 2] == '\\' && b[i + 3] == 0
                                && b[i + 1] == 0 && b[i - 1] == 0) {
                            // UTF-16LE path, ended by a zero character
                            StringBuffer sb = new StringBuffer();
                            // j starts at i - 2, the low byte of the drive letter. Each step reads
                            // one little-endian 16-bit unit, so C,0,:,0,\,0 reads as C:\.
                            for (int j = i - 3; j++ < b.length - 2;) {
                                int low = unsignedByte(b[j]);
                                // The low byte plus 256 times the high byte; for example, 0x3A and
                                // 0x00 give 58, the colon.
                                int c = low + 256 * unsignedByte(b[++j]);
                                if (c == 0) {
                                    File f = existingFile(sb.toString());
                                    if (f != null) return f;
                                    break;
                                }
                                sb.append((char) c);
                            }
                            // Together with the loop's ++i, this resumes four bytes on, past the
                            // colon and backslash units.
                            i += 3;
                        }
                    }
            }
            stream.close();
            return shortcut;
        } catch (Throwable e) {
            return shortcut;
        }
    }

    private static int unsignedByte(byte b) {
        // Maps -128..-1 to 128..255; for example, (byte) 0xE9 is -23 and gives 233.
        return (b < 0) ? b + 256 : b;
    }

    private static File existingFile(String path) {
        File f = new File(path);
        // Directories and unreadable files count as not found.
        if (!f.exists() || f.isDirectory() || !f.canRead()) return null;
        return f;
    }
}
