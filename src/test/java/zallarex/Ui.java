package zallarex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;

/**
 * The one window all tests share: ZallaRex.main runs once per JVM, since the constructor installs
 * the URL stream handler factory. Writes the test Zip files and reads what the user sees.
 */
final class Ui {
    static File dir, site, userCss;
    static ZallaRex window;
    // What the window showed right after the start, before any test changed it
    static String startTitle;
    static List<String> startRows;
    static int startMode, startState;

    static final String INDEX = "<html><head><link rel=\"stylesheet\" href=\"style.css\"></head>\n"
            + "<body><h1>Welcome</h1><p>Fish &amp; chips. <a href=\"docs/a.html\">A page</a>"
            + " <a href=\"docs/a.html#part\">A part</a> <a href=\"http://example.org/\">ext</a>"
            + " <a href=\"mailto:me@example.org\">mail</a> <a href=\"missing.html\">missing</a>"
            + " <a href=\"#end\">to end</a></p>\n<img src=\"img/pic.png\">\n"
            + "<form action=\"x\"><input name=\"q\" value=\"abc\"><input type=\"submit\" value=\"Go\"></form>\n"
            + filler(40) + "<a name=\"end\">The end</a></body></html>";

    static String filler(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append("<p>filler</p>\n");
        return sb.toString();
    }

    static synchronized ZallaRex window() throws Exception {
        if (window == null) {
            dir = Files.createTempDirectory("zallarex").toFile();
            userCss = new File(dir, "user.css");
            Files.write(userCss.toPath(), "h1 { color: #00c000 }".getBytes());
            site = zip("site.zip", "index.html", INDEX,
                    "style.css", "body { color: #800000 }\n.x { background: url(img/pic.png) }\n",
                    "docs/a.html", "<html><body><p>Page A</p><a href=\"../index.html\">home</a>"
                            + filler(40) + "<h2><span id=\"part\">The part</span></h2>" + filler(40) + "</body></html>",
                    "docs/notes.txt", "plain notes", "docs/data.xml", "<?xml version=\"1.0\"?><r><a>1</a></r>",
                    "img/pic.png", null, "lib.jar", "x", "thing.qqq", "odd <b>text</b>");
            // The one-character entry name "x" is not in the Zip file, so the start page is shown.
            ZallaRex.main(new String[] {"/m", "/n", "-c" + userCss.getPath(), site.getPath(), "x"});
            waitFor(() -> ZallaRex.instance != null && ZallaRex.instance.isShowing() && ZallaRex.currentItem != null);
            window = ZallaRex.instance;
            startTitle = get(() -> window.getTitle());
            startRows = rows();
            startMode = ZallaRex.viewMode;
            startState = window.getExtendedState();
        }
        return window;
    }

    /** Writes a Zip file of name and content pairs: a text, bytes, or null for a small PNG image. */
    static File zip(String name, Object... entries) throws Exception {
        File f = new File(dir, name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
        for (int i = 0; i < entries.length; i += 2) {
            Object data = entries[i + 1];
            out.putNextEntry(new ZipEntry((String) entries[i]));
            out.write(data == null ? png() : data instanceof String ? ((String) data).getBytes("UTF-8") : (byte[]) data);
        }
        out.close();
        return f;
    }

    static byte[] read(java.net.URL url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        java.io.InputStream in = url.openStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) >= 0;)
            out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(final Callable<T> c) throws Exception {
        final Object[] out = new Object[1];
        edt(() -> {
            try {
                out[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (T) out[0];
    }

    /** Polls on the event thread until the condition holds, for what only a native event brings. */
    static void waitFor(Callable<Boolean> c) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !get(c); Thread.sleep(20))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
    }

    static void open(File zip, String entry) throws Exception {
        edt(() -> window.openZip(zip, entry));
    }

    /** Presses a key through the program's own dispatcher. */
    static void key(int code, int modifiers) throws Exception {
        edt(keyTask(code, modifiers));
    }

    static Runnable keyTask(int code, int modifiers) {
        return () -> new KeyDispatcher().dispatchKeyEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0,
                modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    /** Types into the find field, a key release after each character. */
    static void type(String s) throws Exception {
        for (int i = 1; i <= s.length(); i++) {
            String typed = s.substring(0, i);
            edt(() -> {
                ZallaRex.findDialog.setSearchText(typed);
                new KeyDispatcher().dispatchKeyEvent(new KeyEvent(ZallaRex.findDialog, KeyEvent.KEY_RELEASED,
                        0, 0, KeyEvent.VK_A, typed.charAt(typed.length() - 1)));
            });
        }
    }

    static void release(int code) throws Exception {
        edt(() -> new KeyDispatcher().dispatchKeyEvent(new KeyEvent(ZallaRex.findDialog, KeyEvent.KEY_RELEASED,
                0, 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    static String title() throws Exception {
        return get(() -> window.getTitle());
    }

    static String text() throws Exception {
        return get(() -> window.textPane.getDocument().getText(0, window.textPane.getDocument().getLength()));
    }

    static String status() throws Exception {
        return get(() -> ((JLabel) child(JLabel.class)).getText());
    }

    /** A direct child of the panel that holds the split pane, the status line and the buttons. */
    static Component child(Class<?> type) {
        for (Component c : ((Container) window.getContentPane().getComponent(0)).getComponents())
            if (type.isInstance(c))
                return c;
        return null;
    }

    /** The first component inside that container, at any depth, that passes the test. */
    static Component find(Container c, java.util.function.Predicate<Component> test) {
        for (Component k : c.getComponents()) {
            Component f = test.test(k) ? k : k instanceof Container ? find((Container) k, test) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    static JButton button(String text) {
        return (JButton) find(window.getContentPane(), c -> c instanceof JButton && text.equals(((JButton) c).getText()));
    }

    static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /** The labels of the visible tree rows. */
    static List<String> rows() throws Exception {
        return get(() -> {
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < EntryTree.tree.getRowCount(); i++)
                rows.add(EntryTree.tree.getPathForRow(i).getLastPathComponent().toString());
            return rows;
        });
    }

    static String selectedRow() throws Exception {
        return get(() -> EntryTree.tree.getSelectionPath() == null ? null
                : EntryTree.tree.getSelectionPath().getLastPathComponent().toString());
    }

    /** Clicks the tree row with that label, expanding every folder first. */
    static void clickRow(String label) throws Exception {
        edt(() -> {
            for (int i = 0; i < EntryTree.tree.getRowCount(); i++)
                EntryTree.tree.expandRow(i);
            for (int i = 0; i < EntryTree.tree.getRowCount(); i++)
                if (EntryTree.tree.getPathForRow(i).getLastPathComponent().toString().equals(label))
                    EntryTree.tree.setSelectionRow(i);
        });
    }

    /** Sends a mouse event to the page in the middle of the first occurrence of that text. */
    static void mouse(int id, String linkText) throws Exception {
        edt(() -> {
            try {
                String t = window.textPane.getDocument().getText(0, window.textPane.getDocument().getLength());
                java.awt.Rectangle r = window.textPane.modelToView(t.indexOf(linkText) + 1);
                window.textPane.dispatchEvent(new MouseEvent(window.textPane, id, 0, 0, r.x,
                        r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static void click(String linkText) throws Exception {
        mouse(MouseEvent.MOUSE_CLICKED, linkText);
    }

    /** The value of an attribute on the first element of the page with that tag. */
    static Object attribute(HTML.Tag tag, Object key) throws Exception {
        return get(() -> {
            ElementIterator it = new ElementIterator(window.textPane.getDocument());
            for (Element e = it.first(); e != null; e = it.next()) {
                AttributeSet as = e.getAttributes();
                Object t = as.getAttribute(tag);
                if (as.getAttribute(javax.swing.text.StyleConstants.NameAttribute) == tag)
                    return as.getAttribute(key);
                if (t instanceof AttributeSet)
                    return ((AttributeSet) t).getAttribute(key);
            }
            return null;
        });
    }

    /** Runs an action that opens a modal dialog, waits for it, and returns it still open. */
    static JDialog modal(Runnable action) throws Exception {
        SwingUtilities.invokeLater(action);
        final JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
                    found[0] = (JDialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs an action that shows a message box; closes it and returns its title and message. */
    static String message(Runnable action) throws Exception {
        JDialog d = modal(action);
        String s = get(() -> d.getTitle() + ": " + ((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
        edt(d::dispose);
        return s;
    }

    /** Runs an action that shows the file chooser and chooses that file in it. */
    static void choose(Runnable action, File f) throws Exception {
        JDialog d = modal(action);
        edt(() -> {
            JFileChooser fc = (JFileChooser) d.getContentPane().getComponent(0);
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }
}
