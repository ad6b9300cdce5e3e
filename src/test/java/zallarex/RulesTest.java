/*
 * Checks the lower-level rules the jobs rest on, one area per test: how HtmlTextFormatter.render
 * turns text into highlighted HTML, how myp URLs resolve to zip entries and content types,
 * shortcut files, choice of start page, the HTML-only filter, find wrapping, anchor lookup,
 * content kinds by suffix and entry charsets. The formatter tests call render directly and need no
 * window; the others fetch the shared window and open a zip first.
 */
package zallarex;

import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static zallarex.Ui.*;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the jobs rest on, part by part.
 */
public class RulesTest {

    @Test
    public void formatterSpansInSourceMode() {
        // In source rendering, tags are wrapped in span class t, entities in class e, and comments
        // in class c with tags inside them in ct. href values become links under the base P/, and
        // a name or id attribute gets an empty anchor placed before it.
        String html = new HtmlTextFormatter().render(
                "<a href=\"x.htm\" name=\"n\">A &amp;&lt; B</a><!-- c <b> -->\n<p id=q><input name=\"z\">", 0, false, "P/");
        assertTrue(html.contains("<span class=t>&lt;a href=&quot;<a href=\"P/x.htm\">x.htm</a>&quot; "
                + "<a name=\"n\"></a>name=&quot;n&quot;&gt;</span>"));
        // With the third argument false an entity keeps its literal text, so &amp; is shown as
        // written.
        assertTrue(html.contains("A <span class=e>&amp;amp;&amp;lt;</span> B"));
        assertTrue(html.contains("<span class=c>&lt;!-- c </span><span class=ct>&lt;b&gt;</span><span class=c> --&gt;</span><br>"));
        assertTrue(html.contains("<span class=t>&lt;p <a name=\"q\"></a>id=q&gt;&lt;input name=&quot;z&quot;&gt;</span>"));
        // With true the entity shows its character: &amp; renders as an e span holding &amp;.
        String raw = new HtmlTextFormatter().render("<b>A &amp; B</b>", 0, true, "P/");
        assertTrue(raw.contains("</span>A <span class=e>&amp;</span> B<span class=t>"));
    }

    @Test
    public void formatterLinksUrlsInStyleSheetsAndStyleBlocks() {
        // url() targets are linked inside a style element, with or without a space after the
        // colon, but not in a style attribute or in body text.
        String source = new HtmlTextFormatter().render(
                "<style> p { background: url(b.png) } q {background:url(e.png)} </style><p style=\"x: url(c.png)\"> url(d.png)", 0, false, "P/");
        assertTrue(source.contains("url(<a href=\"P/b.png\">b.png</a>)"));
        assertTrue(source.contains("background:url(<a href=\"P/e.png\">e.png</a>)"));
        assertTrue(source.contains("url(c.png)") && source.contains("url(d.png)"));
        // CSS rendering (second argument 3) links quoted targets too and adds its own span.all
        // rule.
        String css = new HtmlTextFormatter().render("p { background: url( \"c.png\") } q {background:url(f.png)}", 3, true, "P/");
        assertTrue(css.contains("url( &quot;<a href=\"P/c.png\">c.png</a>&quot;)"));
        assertTrue(css.contains("background:url(<a href=\"P/f.png\">f.png</a>)"));
        assertTrue(css.contains("span.all { background-color: #EEFFEE; }"));
    }

    @Test
    public void formatterLineBreaksAndIndentation() {
        // Each break form (\r\n, \r or \n) gives one <br>, and the indent of two spaces and a tab
        // before y comes out as three "&nbsp; " pairs.
        String html = new HtmlTextFormatter().render("a\r\nb\rc\nd\n  \ty\r", 4, true, null);
        assertTrue(html.contains("<code>a<br>b<br>c<br>d<br>&nbsp; &nbsp; &nbsp; y<br></code>"));
        // Second argument 2 with true escapes the markup inside a bare html body, with no code
        // element.
        assertEquals("<html><body>&lt;b&gt;x&lt;/b&gt;</body></html>",
                new HtmlTextFormatter().render("<b>x</b>", 2, true, null));
    }

    @Test
    public void zipUrlLookupAndContentTypes() throws Exception {
        window();
        open(site, null);
        // ../ and ./ are resolved against the folder after D, and ../../ from docs still stops at
        // the root.
        assertEquals("index.html", ZipUrlConnection.resolveEntry("myp://Ddocs?../index.html").link());
        assertEquals("index.html", ZipUrlConnection.resolveEntry("myp://Ddocs?../../index.html").link());
        // Names match regardless of case, so A.html finds docs/a.html, and the fragment is kept.
        assertEquals("docs/a.html#part", ZipUrlConnection.resolveEntry("myp://Ddocs?./A.html#part").link());
        // A bare #fragment gives a link with no entry; a missing name, or a string not in the myp
        // form, gives null.
        EntryLink anchor = ZipUrlConnection.resolveEntry("myp://D?#top");
        assertNull(anchor.entry);
        assertEquals("top", anchor.fragment);
        assertNull(ZipUrlConnection.resolveEntry("myp://D?nothing.html"));
        assertNull(ZipUrlConnection.resolveEntry("docs/a.html"));
        assertEquals("text/css", new URL("myp://D?style.css").openConnection().getContentType());
        assertEquals("image/png", new URL("myp://D?img/pic.png").openConnection().getContentType());
        // The type follows the suffix, and .txt and unknown suffixes are served as text/html.
        assertEquals("text/html", new URL("myp://D?docs/notes.txt").openConnection().getContentType());
        assertEquals("text/html", new URL("myp://D?thing.qqq").openConnection().getContentType());
        String page = new String(read(new URL("myp://Ddocs?a.html")));
        // Relative links in a served page are rewritten to myp URLs under the page's folder.
        assertTrue(page.contains("myp://Ddocs?../index.html"));
        try {
            // Reading a missing entry must throw IOException, so reaching fail means the rule
            // broke.
            read(new URL("myp://D?nothing.png"));
            fail("a missing entry gave no IOException");
        } catch (java.io.IOException expected) {
        }
    }

    /**
     * Builds a shortcut file of the layout this test feeds resolveShortcut: a four-byte header
     * starting with 'L', 30 zero bytes, the target path, then four zero bytes.
     */
    static byte[] lnk(byte[] path) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {'L', 0, 0, 0});
        b.write(new byte[30]);
        b.write(path);
        b.write(new byte[4]);
        return b.toByteArray();
    }

    @Test
    public void shortcutsResolveToTheirTarget() throws Exception {
        window();
        // The targets are Windows paths: here they name files in the working folder.
        File narrow = new File("C:\\zr-narrow.zip"), wide = new File("C:\\zr-wide.zip");
        try {
            Files.write(narrow.toPath(), new byte[1]);
            Files.write(wide.toPath(), new byte[1]);
            File a = new File(dir, "a.lnk"), b = new File(dir, "b.lnk"), c = new File(dir, "c.lnk");
            // The same layout is written with the path as single bytes and as UTF-16LE, and both
            // forms must resolve to their target.
            Files.write(a.toPath(), lnk(narrow.getPath().getBytes("ISO-8859-1")));
            Files.write(b.toPath(), lnk(wide.getPath().getBytes("UTF-16LE")));
            // c.lnk lacks the header, so resolveShortcut returns the file itself, as it does for
            // the site zip, which is no shortcut.
            Files.write(c.toPath(), ("X" + narrow.getPath()).getBytes("ISO-8859-1"));
            assertEquals(narrow, FileDropHandler.resolveShortcut(a));
            assertEquals(wide, FileDropHandler.resolveShortcut(b));
            assertEquals(c, FileDropHandler.resolveShortcut(c));
            assertEquals(site, FileDropHandler.resolveShortcut(site));
        } finally {
            narrow.delete();
            wide.delete();
        }
    }

    @Test
    public void startPageChoice() throws Exception {
        window();
        // With no start entry an index page is chosen even in upper case, ahead of other pages.
        open(zip("upper.zip", "d/x.html", "x", "INDEX.HTM", "<p>Upper</p>", "z.html", "z"), null);
        assertEquals("upper.zip - INDEX.HTM - ZallaRex 1.13", title());
        // Two pages and no index: nothing is shown, the title has no entry and no row is selected.
        open(zip("two.zip", "d/x.html", "<p>X</p>", "d/y.html", "<p>Y</p>"), null);
        assertEquals("two.zip - ZallaRex 1.13", title());
        assertEquals("", text().trim());
        assertEquals(Arrays.asList("d", "x.html", "y.html"), rows());
        assertNull(selectedRow());
        // A zip with no HTML at all is reported in the status line.
        open(zip("none.zip", "a.txt", "text"), null);
        assertEquals("No HTML found in here!", status());
    }

    @Test
    public void htmlOnlyFilterIgnoresTheSuffixCase() throws Exception {
        window();
        // The HTML-only filter keeps B.HTM whatever the case of its suffix and drops a.txt in
        // every order.
        open(zip("case.zip", "B.HTM", "<p>B</p>", "a.txt", "t", "c/d.html", "d"), null);
        key(KeyEvent.VK_Y, CTRL_DOWN_MASK);
        assertEquals(Arrays.asList("B.HTM", "d.html (c)"), rows());
        key(KeyEvent.VK_U, CTRL_DOWN_MASK);
        assertEquals(Arrays.asList("B.HTM", "c"), rows());
        key(KeyEvent.VK_T, CTRL_DOWN_MASK);
        // In tree mode the folder c comes before the file B.HTM, which stays selected as the start
        // page.
        assertEquals(Arrays.asList("c", "B.HTM"), rows());
        assertEquals("B.HTM", selectedRow());
    }

    @Test
    public void findWrapsToTheFirstMatchAndF3RestoresTheText() throws Exception {
        window();
        open(site, null);
        key(KeyEvent.VK_F, CTRL_DOWN_MASK);
        type("filler");
        int first = get(() -> window.textPane.getSelectionStart());
        // Starting from the first match, 39 presses of F3 land on the last "filler", so this count
        // depends on the number of matches in the page.
        for (int i = 1; i < 40; i++)
            release(KeyEvent.VK_F3);
        assertEquals(text().lastIndexOf("filler"), (int) get(() -> window.textPane.getSelectionStart()));
        // One more F3 wraps round to the first match.
        release(KeyEvent.VK_F3);
        assertEquals(first, (int) get(() -> window.textPane.getSelectionStart()));
        release(KeyEvent.VK_ENTER);
        key(KeyEvent.VK_F, CTRL_DOWN_MASK);
        // Reopening the dialog and pressing F3 brings back the last search text and selects its
        // match.
        release(KeyEvent.VK_F3);
        assertEquals("filler", get(() -> ZallaRex.findDialog.getSearchText()));
        assertEquals("filler", get(() -> window.textPane.getSelectedText()));
        type("welcome");
        release(KeyEvent.VK_F3);
        // A new text is matched regardless of case, so "welcome" finds "Welcome".
        assertEquals(text().indexOf("Welcome"), (int) get(() -> window.textPane.getSelectionStart()));
        release(KeyEvent.VK_ESCAPE);
    }

    @Test
    public void anchorsAreFoundByNameOrIdIgnoringCase() throws Exception {
        window();
        open(site, null);
        int h = get(() -> window.textScroll.getViewport().getHeight());
        // scrollToAnchor matches a name or id regardless of case (END, Part) and puts the caret at
        // the anchor's text.
        assertTrue(get(() -> AnchorScroller.scrollToAnchor(window.textPane, h, "END")));
        assertEquals(text().indexOf("The end"), (int) get(() -> window.textPane.getCaretPosition()));
        // An unknown anchor returns false and leaves the caret at 0.
        assertFalse(get(() -> AnchorScroller.scrollToAnchor(window.textPane, h, "nowhere")));
        assertEquals(0, (int) get(() -> window.textPane.getCaretPosition()));
        edt(() -> window.showEntry((java.util.zip.ZipEntry) ZallaRex.entriesByName.get("docs/a.html")));
        assertTrue(get(() -> AnchorScroller.scrollToAnchor(window.textPane, h, "Part")));
        assertEquals(text().indexOf("The part"), (int) get(() -> window.textPane.getCaretPosition()));
    }

    @Test
    public void contentKinds() {
        String[] names = {"a.html", "b.css", "c.png", "d.txt", "e.xml", "f.qqq", "g.jar", "h.bmp", "i.bat", "noext", "j.zip"};
        // .bmp shares kind 2 with .png, .bat kind 3 with .txt and .zip kind 6 with .jar, and a
        // name without a dot falls in kind 5 like an unknown suffix.
        int[] kinds = {0, 1, 2, 3, 4, 5, 6, 2, 3, 5, 6};
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], kinds[i], ZallaRex.contentKind(names[i]));
    }

    @Test
    public void entryCharsets() throws Exception {
        window();
        // Each entry declares its charset a different way: a UTF-16LE byte order mark, an
        // http-equiv meta, a meta charset and an XML encoding declaration.
        ByteArrayOutputStream bom = new ByteArrayOutputStream();
        bom.write(new byte[] {(byte) 0xff, (byte) 0xfe});
        bom.write("<p>\u0416 1</p>".getBytes("UTF-16LE"));
        open(zip("charsets.zip", "bom.html", bom.toByteArray(),
                "meta.html", ("<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-5\">"
                        + "<p>\u0416 2</p>").getBytes("ISO-8859-5"),
                "meta5.html", "<meta charset=\"ISO-8859-5\"><p>\u0416 4</p>".getBytes("ISO-8859-5"),
                "enc.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-5\"?><r>\u0416 3</r>".getBytes("ISO-8859-5"),
                "index.html", "<p>Start</p>"), null);
        String[] entries = {"bom.html", "meta.html", "enc.xml", "meta5.html"};
        for (int i = 0; i < entries.length; i++) {
            String name = entries[i];
            edt(() -> window.showEntry((java.util.zip.ZipEntry) ZallaRex.entriesByName.get(name)));
            assertTrue(name, text().contains("\u0416 " + (i + 1)));
        }
    }
}
