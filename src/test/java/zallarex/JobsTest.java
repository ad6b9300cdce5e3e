/*
 * Drives the program through its user interface, one test method per job, and NAME_ASCENDING keeps
 * job01 to job19 in that order against the one shared window. Before each test the window is
 * fetched, Ctrl+D is pressed and the site zip is opened at its start page, so every job begins
 * from that page whatever the previous job left behind. Tests press keys and click link text or
 * tree rows through the Ui helpers, then read back the title, status line, tree rows, text,
 * clipboard and stylesheet. The two local helpers read a stylesheet rule's color and build a
 * one-flavor drag payload for the drop tests.
 */
package zallarex;

import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static java.awt.event.InputEvent.SHIFT_DOWN_MASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zallarex.Ui.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.CharBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test a job of ../shared/jobs.md, in its order, through the one shared window.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    @Before
    public void openSite() throws Exception {
        window();
        // Ctrl+D is pressed before opening, so the page loads under the mode that key selects
        // rather than one an earlier job switched to.
        key(KeyEvent.VK_D, CTRL_DOWN_MASK);
        open(site, null);
    }

    /**
     * Reads the color attribute of the rule for this selector from the shown document's
     * stylesheet; callers compare its string form, and job16 expects "null" when the view has no
     * such color.
     */
    static Object color(String selector) throws Exception {
        return get(() -> ((HTMLDocument) window.textPane.getDocument()).getStyleSheet().getRule(selector)
                .getAttribute(CSS.Attribute.COLOR));
    }

    /**
     * The payload offers exactly one flavor, and asking for any other throws
     * UnsupportedFlavorException, so a drop handler has to recognise it by that flavor alone.
     */
    static Transferable transfer(DataFlavor flavor, Object data) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {flavor};
            }

            public boolean isDataFlavorSupported(DataFlavor f) {
                return f.equals(flavor);
            }

            public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
                if (!f.equals(flavor))
                    throw new UnsupportedFlavorException(f);
                return data;
            }
        };
    }

    @Test
    public void job01Start() throws Exception {
        // The title joins the zip name, the entry and the program name with " - ", and the tree
        // lists the docs folder before index.html.
        assertEquals("site.zip - index.html - ZallaRex 1.13", startTitle);
        assertEquals(Arrays.asList("docs", "index.html"), startRows);
        assertTrue(text().contains("Welcome"));
    }

    @Test
    public void job02StartPage() throws Exception {
        // The start entry is matched regardless of case, so DOCS/A.HTML opens docs/a.html and
        // selects its row.
        open(site, "DOCS/A.HTML");
        assertEquals("site.zip - docs/a.html - ZallaRex 1.13", title());
        assertEquals("a.html", selectedRow());
        assertTrue(text().contains("Page A"));
        // A start entry missing from the zip falls back to index.html instead of failing.
        open(site, "nothing.html");
        assertEquals("site.zip - index.html - ZallaRex 1.13", title());
        assertEquals("index.html", selectedRow());
    }

    @Test
    public void job03OpenZip() throws Exception {
        File other = zip("other.zip", "top/only.html", "<p>The only page</p>");
        choose(keyTask(KeyEvent.VK_O, CTRL_DOWN_MASK), other);
        // The empty edt call follows each chooser so the work queued by the open is handled before
        // the title is read.
        edt(() -> { });
        assertEquals("other.zip - top/only.html - ZallaRex 1.13", title());
        assertEquals(Arrays.asList("top", "only.html"), rows());
        // A file named .zip that holds plain text is refused with a status message, and the title
        // then carries only the zip name.
        File notZip = new File(dir, "plain.zip");
        Files.write(notZip.toPath(), "no zip here".getBytes());
        choose(keyTask(KeyEvent.VK_O, CTRL_DOWN_MASK), notZip);
        edt(() -> { });
        assertEquals("Not a valid Zip file!", status());
        assertEquals("plain.zip - ZallaRex 1.13", title());
        // A path to a missing file raises no exception; the pane shows an error text that names
        // the file.
        open(new File(dir, "gone.zip"), null);
        assertTrue(text().trim().startsWith("ERROR: "));
        assertTrue(text().contains("gone.zip"));
    }

    @Test
    public void job04DropFile() throws Exception {
        File other = zip("dropped.zip", "index.htm", "<p>Dropped</p>");
        // A file list dropped onto the text pane opens that zip, and importData reports true.
        assertTrue(get(() -> window.textPane.getTransferHandler().importData(window.textPane,
                transfer(DataFlavor.javaFileListFlavor, Collections.singletonList(other)))));
        edt(() -> { });
        assertEquals("dropped.zip - index.htm - ZallaRex 1.13", title());
        // The text flavor carries a CharBuffer rather than a String, so the tree's handler must
        // accept that representation class.
        DataFlavor text = new DataFlavor("text/plain;class=java.nio.CharBuffer");
        // Only the first line of the dropped text is used: the file URL opens site.zip and the
        // trailing "more" line has no effect.
        assertTrue(get(() -> EntryTree.tree.getTransferHandler().importData(EntryTree.tree,
                transfer(text, CharBuffer.wrap("file://" + site.getPath() + "\nmore")))));
        edt(() -> { });
        assertEquals("site.zip - index.html - ZallaRex 1.13", title());
        // A plain path to a zip that does not exist is refused, and importData returns false.
        assertFalse(get(() -> window.textPane.getTransferHandler().importData(window.textPane,
                transfer(text, CharBuffer.wrap(dir + "/gone.zip")))));
    }

    @Test
    public void job05ShowEntry() throws Exception {
        // Ctrl+H lists the entries that are not HTML too, as job10 shows, so each kind can be
        // clicked below.
        key(KeyEvent.VK_H, CTRL_DOWN_MASK);
        clickRow("style.css");
        assertEquals("site.zip - style.css - ZallaRex 1.13", title());
        assertTrue(text().contains("body { color: #800000 }"));
        // The stylesheet is shown as text with its url() target made a link: the entry's folder
        // follows D, here empty, and the entry path follows the question mark.
        assertEquals("myp://D?img/pic.png", attribute(HTML.Tag.A, HTML.Attribute.HREF));
        clickRow("data.xml");
        assertTrue(text().contains("<r><a>1</a></r>"));
        clickRow("pic.png");
        assertEquals("myp://D?img/pic.png", attribute(HTML.Tag.IMG, HTML.Attribute.SRC));
        clickRow("lib.jar");
        // A jar is not shown; an unknown suffix such as .qqq appears with its tags as literal
        // text.
        assertTrue(text().contains("does not seem fit for display"));
        clickRow("thing.qqq");
        assertTrue(text().contains("odd <b>text</b>"));
        clickRow("notes.txt");
        assertEquals("site.zip - docs/notes.txt - ZallaRex 1.13", title());
        assertTrue(text().contains("plain notes"));
    }

    @Test
    public void job06FollowLink() throws Exception {
        // Hovering a link puts its target in the status line; clicking it follows the link.
        mouse(MouseEvent.MOUSE_MOVED, "A page");
        assertEquals("docs/a.html", status());
        click("A page");
        assertEquals("site.zip - docs/a.html - ZallaRex 1.13", title());
        click("home");
        assertEquals("site.zip - index.html - ZallaRex 1.13", title());
        click("A part");
        // A fragment link keeps the fragment on the current item and scrolls the viewport down to
        // it.
        assertEquals("part", ZallaRex.currentItem.fragment);
        assertTrue(get(() -> window.textScroll.getViewport().getViewPosition().y) > 0);
        click("home");
        click("to end");
        assertEquals("index.html#end", ZallaRex.currentItem.link());
        assertTrue(get(() -> window.textScroll.getViewport().getViewPosition().y) > 0);
        // The view is put back at the top after the fragment jump left it scrolled down.
        edt(() -> window.textScroll.getViewport().setViewPosition(new java.awt.Point(0, 0)));
        click("mail");
        // Mail and external links are not followed; their address goes to the clipboard and the
        // status line says so.
        assertEquals("mailto:me@example.org", clipboard());
        assertEquals("mailto:me@example.org \u2192 clipboard", status());
        click("ext");
        assertEquals("http://example.org/", clipboard());
        // A link to a missing entry only reports "not found", and the page and title stay as they
        // were.
        click("missing");
        assertEquals("missing.html not found!", status());
        assertEquals("site.zip - index.html - ZallaRex 1.13", title());
    }

    @Test
    public void job07PageResources() throws Exception {
        // The page's stylesheet is applied, and the image fetched through its myp URL has the same
        // bytes as the png in the zip.
        assertEquals("#800000", String.valueOf(color("body")));
        URL img = new URL(String.valueOf(attribute(HTML.Tag.IMG, HTML.Attribute.SRC)));
        assertTrue(Arrays.equals(png(), read(img)));
        // A stylesheet served through a myp URL has its url() targets rewritten to myp URLs.
        assertTrue(new String(read(new URL("myp://D?style.css"))).contains("url(myp://D?img/pic.png)"));
        // After Ctrl+N the body color is gone and the stylesheet URL yields zero bytes.
        key(KeyEvent.VK_N, CTRL_DOWN_MASK);
        assertFalse("#800000".equals(String.valueOf(color("body"))));
        assertEquals(0, read(new URL("myp://D?style.css")).length);
        // A folder name and a style block with '$' or '\\', and url( right after a colon
        key(KeyEvent.VK_D, CTRL_DOWN_MASK);
        // '$' and '\\' are special in Java regex replacement strings, so the folder d$x and this
        // style text check that both come through unchanged and that url( right after a colon is
        // still rewritten.
        open(zip("odd.zip", "d$x/p.html", "<html><head><style>h1 { color: #c00000 } p:before { content: \"$1\\\\\" }"
                + " .c {background:url(i.png)}</style></head><body><h1>Odd</h1><img src=\"i.png\"></body></html>",
                "d$x/s.css", ".b {background:url(i.png)}", "d$x/i.png", null), "d$x/p.html");
        assertEquals("#c00000", String.valueOf(color("h1")));
        assertEquals("myp://Dd$x?i.png", attribute(HTML.Tag.IMG, HTML.Attribute.SRC));
        // renderEntry is called directly with the folder's base URL so the rewritten style block
        // can be checked as a string.
        assertTrue(get(() -> window.renderEntry((ZipEntry) ZallaRex.entriesByName.get("d$x/p.html"), "myp://Dd$x?"))
                .contains("content: \"$1\\\\\" } .c {background:url(myp://Dd$x?i.png)}"));
        assertTrue(new String(read(new URL("myp://Dd$x?s.css"))).contains(".b {background:url(myp://Dd$x?i.png)}"));
    }

    @Test
    public void job08History() throws Exception {
        // Backspace steps back and Shift+Backspace forward, and the fragment stays with the entry
        // in history.
        click("A part");
        key(KeyEvent.VK_BACK_SPACE, 0);
        assertEquals("site.zip - index.html - ZallaRex 1.13", title());
        key(KeyEvent.VK_BACK_SPACE, SHIFT_DOWN_MASK);
        assertEquals("docs/a.html#part", ZallaRex.currentItem.link());
        JButton back = get(() -> button("\u2190"));
        // A synthetic MOUSE_ENTERED stands in for moving the pointer onto the button, and the
        // button's target then shows in the status line.
        edt(() -> back.dispatchEvent(new MouseEvent(back, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        assertEquals("index.html", status());
        edt(back::doClick);
        assertEquals("index.html", ZallaRex.currentItem.link());
        JButton forward = get(() -> button("\u2192"));
        edt(() -> forward.dispatchEvent(new MouseEvent(forward, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        assertEquals("docs/a.html#part", status());
        edt(forward::doClick);
        assertEquals("docs/a.html#part", ZallaRex.currentItem.link());
        // At the newest history item the forward button is disabled.
        assertFalse(get(forward::isEnabled));
    }

    @Test
    public void job09ViewModes() throws Exception {
        // The window starts in view mode 2, the mode NoCssAction sets.
        assertEquals(2, startMode);
        key(KeyEvent.VK_S, CTRL_DOWN_MASK);
        assertTrue(get(() -> window.sourceCodeItem.isSelected()));
        // Ctrl+S shows the page source with entities as written (&amp;), while Ctrl+Shift+S shows
        // them decoded (&).
        assertTrue(text().contains("<h1>Welcome</h1><p>Fish &amp; chips."));
        key(KeyEvent.VK_S, CTRL_DOWN_MASK | SHIFT_DOWN_MASK);
        assertTrue(text().contains("<h1>Welcome</h1><p>Fish & chips."));
        // Links stay clickable inside the source view; the clicked text includes the closing quote
        // of the href value.
        click("docs/a.html\"");
        assertEquals("site.zip - docs/a.html - ZallaRex 1.13", title());
        assertTrue(text().contains("id=\"part\">The part</span>"));
        // Ctrl+N leaves source view: the markup is gone, the text remains and the no-CSS item is
        // ticked.
        key(KeyEvent.VK_N, CTRL_DOWN_MASK);
        assertFalse(text().contains("<p>"));
        assertTrue(text().contains("Page A"));
        assertTrue(get(() -> window.noCssItem.isSelected()));
    }

    @Test
    public void job10Tree() throws Exception {
        // The listener count taken here is compared at the end, so the mode changes and rebuilds
        // below must not add selection listeners.
        int listeners = get(() -> EntryTree.tree.getTreeSelectionListeners().length);
        // Ctrl+H lists every entry; Ctrl+Y gives a flat list sorted by name with the folder in
        // brackets; Ctrl+U gives the order as found; Ctrl+T returns to the tree.
        key(KeyEvent.VK_H, CTRL_DOWN_MASK);
        assertEquals(Arrays.asList("docs", "img", "index.html", "lib.jar", "style.css", "thing.qqq"), rows());
        key(KeyEvent.VK_Y, CTRL_DOWN_MASK);
        assertEquals(Arrays.asList("a.html (docs)", "data.xml (docs)", "index.html", "lib.jar", "notes.txt (docs)",
                "pic.png (img)", "style.css", "thing.qqq"), rows());
        assertEquals("index.html", selectedRow());
        key(KeyEvent.VK_U, CTRL_DOWN_MASK);
        assertEquals(Arrays.asList("index.html", "style.css", "docs", "img", "lib.jar", "thing.qqq"), rows());
        key(KeyEvent.VK_H, CTRL_DOWN_MASK);
        // With HTML only again, the found order keeps just index.html and the docs folder, and
        // index.html stays selected.
        assertEquals(Arrays.asList("index.html", "docs"), rows());
        assertEquals("index.html", selectedRow());
        key(KeyEvent.VK_T, CTRL_DOWN_MASK);
        assertEquals(Arrays.asList("docs", "index.html"), rows());
        click("A page");
        // In tree mode Ctrl+R rebuilds the tree in place, which now shows a.html under docs and
        // selected, since that page was opened before.
        key(KeyEvent.VK_R, CTRL_DOWN_MASK);
        assertEquals(Arrays.asList("docs", "a.html", "index.html"), rows());
        assertEquals("a.html", selectedRow());
        // The renderer is asked for row 1 drawn as a leaf, and its label must carry icons[0].
        Component c = get(() -> EntryTree.tree.getCellRenderer().getTreeCellRendererComponent(EntryTree.tree,
                EntryTree.tree.getPathForRow(1).getLastPathComponent(), false, false, true, 1, false));
        assertEquals(EntryTree.icons[0], ((javax.swing.JLabel) c).getIcon());
        assertEquals(listeners, (int) get(() -> EntryTree.tree.getTreeSelectionListeners().length));
    }

    @Test
    public void job11Find() throws Exception {
        key(KeyEvent.VK_F, CTRL_DOWN_MASK);
        // Typing selects each match as the text grows; F3 moves to the next match after the
        // current selection.
        assertTrue(get(() -> ZallaRex.findDialog.isVisible()));
        type("fill");
        int first = get(() -> window.textPane.getSelectionStart());
        assertEquals(text().indexOf("filler"), first);
        assertEquals("fill", get(() -> window.textPane.getSelectedText()));
        release(KeyEvent.VK_F3);
        assertEquals(text().indexOf("filler", first + 1), (int) get(() -> window.textPane.getSelectionStart()));
        type("fillz");
        // A text with no match sets the field's background to (255, 220, 220).
        assertEquals(new Color(255, 220, 220),
                get(() -> find(ZallaRex.findDialog, c -> c instanceof JTextField).getBackground()));
        release(KeyEvent.VK_ESCAPE);
        // Escape closes the dialog and clears ZallaRex.findDialog to null.
        assertEquals(null, ZallaRex.findDialog);
    }

    @Test
    public void job12SelectAndCopy() throws Exception {
        // Ctrl+A selects the whole text, and Ctrl+C copies it with the page's first and last
        // parts.
        key(KeyEvent.VK_A, CTRL_DOWN_MASK);
        assertEquals(text(), get(() -> window.textPane.getSelectedText()));
        key(KeyEvent.VK_C, CTRL_DOWN_MASK);
        assertTrue(clipboard().contains("Welcome"));
        assertTrue(clipboard().contains("The end"));
    }

    @Test
    public void job13CopyCommand() throws Exception {
        click("A page");
        // The command quotes the jar, the zip path and the current entry, so it would reopen this
        // exact page.
        String command = "java -jar \"ZallaRex.jar\" \"" + site.getPath() + "\" \"docs/a.html\"";
        // Ctrl+B shows a message whose last line is the command, and the same line is put on the
        // clipboard.
        String shown = message(keyTask(KeyEvent.VK_B, CTRL_DOWN_MASK));
        assertTrue(shown.startsWith("ZallaRex 1.13 - Copy command: "));
        assertTrue(shown.endsWith("\n" + command));
        assertEquals(command, clipboard());
    }

    @Test
    public void job14Help() throws Exception {
        // F1 shows help and F1 again returns; from help, Backspace and the help page's own back
        // link also return to the previous page.
        key(KeyEvent.VK_F1, 0);
        assertEquals("ZallaRex 1.13 - Help", title());
        assertTrue(text().contains("Copy a command..."));
        key(KeyEvent.VK_F1, 0);
        assertEquals("site.zip - index.html - ZallaRex 1.13", title());
        key(KeyEvent.VK_F1, 0);
        key(KeyEvent.VK_BACK_SPACE, 0);
        assertEquals("site.zip - index.html - ZallaRex 1.13", title());
        key(KeyEvent.VK_F1, 0);
        click("Back (or press F1");
        assertEquals("site.zip - index.html - ZallaRex 1.13", title());
    }

    @Test
    public void job15Forms() throws Exception {
        // The page's form is laid out with Swing components, so its submit button is found by the
        // text Go.
        JButton submit = (JButton) get(() -> find(window.textPane,
                c -> c instanceof JButton && "Go".equals(((JButton) c).getText())));
        assertNotNull(submit);
        // Clicking it shows the submitted fields as name=value in a message.
        assertEquals("Submit: q=abc", message(submit::doClick));
    }

    @Test
    public void job16Options() throws Exception {
        // The window starts maximised, and h1 is #00c000 even after Ctrl+N; in the Ctrl+Shift+S
        // view the rule has no color.
        assertEquals(Frame.MAXIMIZED_BOTH, startState & Frame.MAXIMIZED_BOTH);
        assertEquals("#00c000", String.valueOf(color("h1")));
        key(KeyEvent.VK_N, CTRL_DOWN_MASK);
        assertEquals("#00c000", String.valueOf(color("h1")));
        key(KeyEvent.VK_S, CTRL_DOWN_MASK | SHIFT_DOWN_MASK);
        assertEquals("null", String.valueOf(color("h1")));
    }

    @Test
    public void job17Relayout() throws Exception {
        JSplitPane split = get(() -> (JSplitPane) child(JSplitPane.class));
        List<Object> moves = new ArrayList<Object>();
        // The vertical scrollbar is kept off while moves are counted, so a scrollbar appearing or
        // vanishing cannot shift the layout.
        edt(() -> window.textScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER));
        edt(() -> window.textScroll.validate());
        int before = get(split::getDividerLocation);
        split.addPropertyChangeListener("dividerLocation", e -> moves.add(e.getNewValue()));
        try {
            key(KeyEvent.VK_F5, 0);
            waitFor(() -> moves.size() == 2);
            // F5 nudges the divider one pixel and back, which the listener records as before+1
            // then before; waitFor waits for both moves.
            assertEquals(Arrays.asList(before + 1, before), moves);
            moves.clear();
            // After Ctrl+S, F5 makes no divider move.
            key(KeyEvent.VK_S, CTRL_DOWN_MASK);
            key(KeyEvent.VK_F5, 0);
            edt(() -> { });
            assertEquals(Collections.emptyList(), moves);
        } finally {
            // The scrollbar policy is restored even when an assertion fails, so later jobs see the
            // normal pane.
            edt(() -> window.textScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED));
        }
    }

    @Test
    public void job18Quit() throws Exception {
        // Ctrl+Q disposes the window; it is shown again and awaited because every later job and
        // each @Before reuse it.
        key(KeyEvent.VK_Q, CTRL_DOWN_MASK);
        assertFalse(get(window::isDisplayable));
        edt(() -> window.setVisible(true));
        waitFor(window::isShowing);
    }

    @Test
    public void job19PushLink() throws Exception {
        // Shows a.html at its fragment through showHistoryItem, which adds it to history and
        // scrolls to the fragment.
        edt(() -> ZallaRex.instance.showHistoryItem(
                new EntryLink((ZipEntry) ZallaRex.entriesByName.get("docs/a.html"), "part"), false));
        assertEquals("site.zip - docs/a.html - ZallaRex 1.13", title());
        assertEquals("docs/a.html#part", ((EntryLink) ZallaRex.history.lastElement()).link());
        assertTrue(get(() -> window.textScroll.getViewport().getViewPosition().y) > 0);
        // Backspace then returns to index.html, the page before the pushed link.
        key(KeyEvent.VK_BACK_SPACE, 0);
        assertEquals("index.html", ZallaRex.currentItem.link());
    }
}
