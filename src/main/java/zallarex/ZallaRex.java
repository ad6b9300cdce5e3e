/*
 * Main window of a viewer for the entries of a Zip file, mostly HTML pages, shown in a split pane
 * with an entry tree on the left and the rendered entry on the right. The constructor reads the
 * command-line flags, builds the widgets, compiles the rewriting patterns and installs the Zip URL
 * handler and editor kit; componentShown then opens the start file. openZip indexes the entries
 * into the shared static maps, and showHistoryItem classifies an entry by contentKind, renders it
 * with renderEntry or renderEntryKind and hands the HTML to renderPage, which loads it, collects
 * the editor panes for searching and scrolls to the anchor. Navigation is kept in
 * history/historyIndex, and historyLock keeps setViewMode from reloading while menu items are
 * selected programmatically.
 */
package zallarex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * The one application window; it also listens to its own component events, to resizes of
 * textScroll and to mouse events on the back and forward buttons, all registered in
 * initComponents.
 */
public class ZallaRex extends JFrame implements ComponentListener, MouseListener {
	/**
	 * Set to the window under construction as the constructor's first step; null before that.
	 */
	public static ZallaRex instance = null;
	// View mode: 0 source code, 1 semi-source code, 2 no CSS styles, 3
	// display as meant
	public static int viewMode;
	// Whether the help page is shown:
	public static boolean helpMode = false;
	// Users HTML stylesheet additions:
	private StyleSheet userStyles = null;
	/**
	 * zipFile keeps its old, closed reference when a new open fails, so callers go by zipOpen,
	 * which is true only once every entry has been enumerated.
	 */
	public static ZipFile zipFile = null;
	public static boolean zipOpen = false;
	/**
	 * Set before the open is tried, so it names the last chosen file even when that file failed to
	 * open; used for the titles and as the file chooser's start folder.
	 */
	private static File zipFileOnDisk = null;
	/**
	 * Keys are lower-cased names of non-directory entries, so two entries differing only in case
	 * share one key and the later one wins, while entryList keeps both in Zip order.
	 */
	public static HashMap entriesByName = new HashMap();
	public static Vector entryList = new Vector();
	/**
	 * Link of the entry being shown; null until the first entry of a Zip has been shown, and reset
	 * by openZip.
	 */
	public static EntryLink currentItem = null;
	public static FindDialog findDialog = null;
	/**
	 * Always lower case once set by searchChanged; empty means no search has been typed yet, which
	 * keeps find-next disabled.
	 */
	public static String searchText = "";

	/**
	 * All six patterns are compiled in the constructor and used by renderEntry, renderEntryKind
	 * and readEntryText.
	 */
	private Pattern metaCharsetPattern;
	private Pattern xmlEncodingPattern;
	private Pattern stylePattern;
	private Pattern urlPattern;
	private Pattern scriptPattern;
	private Pattern linkPattern;

	private HtmlTextFormatter htmlFormatter = new HtmlTextFormatter();

	// Zip file path given on the command line:
	private String startPath = null;
	// Ditto for the entry name
	private String startEntryName = null;

	/**
	 * One TextFinder per innermost editor pane of the current page, in component order, rebuilt by
	 * renderPage for each new document; index 0 is always the pane searching starts in.
	 */
	private Vector editorViews = new Vector();
	/**
	 * searchState is the position find-next continues from, pageSearchState the first match of the
	 * typed text on this page, which incremental typing extends and a failed find-next falls back
	 * to.
	 */
	private SearchCursor searchState = new SearchCursor();
	private SearchCursor pageSearchState = new SearchCursor();

	// Navigation history:
	int historyLock = 0;
	/**
	 * History of EntryLink objects; historyIndex points at the item shown, -1 while empty, and
	 * anything after it can be reached with forward.
	 */
	static Vector history = new Vector();
	int historyIndex = -1;

	// Key strokes and the actions they trigger:
	public static HashMap keyBindings = new HashMap();

	// Actions shared between menu items and buttons:
	private Action openAction = new OpenFileAction(this);
	public Action backAction = new BackAction(this);
	private Action forwardAction = new ForwardAction(this);
	private Action displayAsMeantAction = new DisplayAsMeantAction(this);
	private Action noCssAction = new NoCssAction(this);
	private Action sourceCodeAction = new SourceCodeAction(this);
	private Action semiSourceAction = new SemiSourceAction(this);
	private Action htmlOnlyAction = new HtmlOnlyAction(this);
	private Action sortFoundAction = new SortFoundAction(this);
	public Action sortTreeAction = new SortTreeAction(this);
	private Action sortNameAction = new SortNameAction(this);
	private Action copyCommandAction = new CopyCommandAction(this);
	private Action findNextAction = new FindNextAction(this);
	private Action findAction = new FindAction(this);
	private Action quitAction = new CloseWindowAction(this);
	private Action helpAction = new HelpAction(this);
	private Action selectAllAction = new SelectAllAction(this);
	private Action copySelectionAction = new CopySelectionAction(this);
	private Action adjustDividerAction = new AdjustDividerAction(this);
	private Action resetAction = new ResetTreeAction(this);

	// Divider location saved by adjustDivider(), restored on the next resize
	// of the text area:
	private int savedDividerLocation = -1;
	/** Creates new form ZallaRex */
	public ZallaRex(String[] args) {
		// Assigned first so code reached during construction can already use the static instance.
		instance = this;
		try {
			// Only versions of the form "1.x" are checked: "1.4.2" splits to ["1","4","2"] and 4 <
			// 5 asks the user, while "1.8.0" or "17.0.1" pass; a non-numeric part throws and is
			// ignored by the catch.
			String version = System.getProperty("java.version");
			String[] parts;
			if (version != null && (parts = version.split("\\.")).length > 1
					&& parts[0].equals("1")
					&& Integer.valueOf(parts[1]).intValue() < 5
					&& JOptionPane.showConfirmDialog(this,
							"Your JAVA version " + version
									+ " is too old, 1.5 is needed at least. Try anyway?",
							"ZallaRex - ERROR",
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.ERROR_MESSAGE) != JOptionPane.OK_OPTION) {
				System.exit(0);
			}
		} catch (Throwable e) {
		}
		try {
			// Any failure leaves Swing's default look and feel in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable e) {
		}
		super.setIconImage(
				new ImageIcon(ZallaRex.class.getResource("Icon.png"))
						.getImage());
		this.setTitle(
				"ZallaRex 1.13");
		// Must run before the lines below, which change the buttons it creates.
		initComponents();
		// To make the toolbar buttons a little more compact, we use arrows
		// instead of the labels.
		backButton.setText("\u2190");
		// The arrows replace the action's label, and the tooltips taken from the menu items
		// replace the key names set in initComponents.
		backButton.setToolTipText(backItem.getText());
		forwardButton.setText("\u2192");
		forwardButton.setToolTipText(forwardItem.getText());
		// Arguments:
		int defaultView = 3;
		// Item to match the above:
		JRadioButtonMenuItem viewChoice = displayAsMeantItem;
		boolean maximize = false;
		for (String arg : args) {
			if (arg.equalsIgnoreCase("/m"))
				maximize = true;
			else if (arg.equalsIgnoreCase("/s")) {
				defaultView = 0;
				viewChoice = sourceCodeItem;
			} else if (arg.equalsIgnoreCase("/n")) {
				defaultView = 2;
				viewChoice = noCssItem;
			}
			// CSS file:
			else if (arg.regionMatches(true, 0, "-c", 0, 2)) {
				arg = arg.substring(2);
				try {
					File f;
					f = new File(arg);
					// If the file is not found and not an absolute name, sniff
					// out the assumed jar path and try the name relative to
					// the jar's folder:
					if (!(f.exists()) && !(f.isAbsolute())) {
						// The jar URL looks like
						// "jar:file:/opt/app/x.jar!/zallarex/Helpfile.html"; the 4 skipped
						// characters are "jar:", leaving the file: URL of the jar, whose folder
						// then resolves the CSS name.
						String path = ZallaRex.class
								.getResource("Helpfile.html").toExternalForm();
						// Only a URL of the form "jar:file:/...!" is rewritten; when the classes
						// are not in a jar the name stays relative to the working folder, and a
						// file that still does not exist is dropped by the check below without a
						// message.
						int i = path.indexOf('!');
						if (i > 0 && path.startsWith("jar:file:/")) {
							f = new File(new java.net.URI(path.substring(4, i)));
							f = new File(f.getParentFile(), arg);
						}
					}
					// Several -c arguments all import into the one userStyles sheet; any failure
					// here is ignored and the remaining arguments are still read.
					if (f.exists() && f.canRead()) {
						if (userStyles == null)
							userStyles = new StyleSheet();
						userStyles.importStyleSheet(f.toURI().toURL());
					}
				} catch (Throwable e) {
				}
			} else if (startPath == null)
				startPath = arg;
			else
				startEntryName = arg;
		}
		// An empty startPath makes componentShown offer the file chooser instead of opening a
		// file.
		if (startPath == null)
			startPath = "";
		// Centering uses the packed size from initComponents. Example: a 1920x1080 screen with a
		// 40-pixel bottom inset and a 700x520 window gives x = (1920 - 700) / 2 = 610 and y =
		// (1040 - 520) / 2 = 260.
		if (maximize) {
			this.setExtendedState(MAXIMIZED_BOTH);
		} else {
			// Center the window within the usable screen area:
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			Insets insets = Toolkit.getDefaultToolkit()
					.getScreenInsets(this.getGraphicsConfiguration());
			screen.width -= insets.left + insets.right;
			screen.height -= insets.top + insets.bottom;
			Dimension me = this.getSize();
			this.setLocation(new Point(insets.left + (screen.width - me.width) / 2,
					insets.top + (screen.height - me.height) / 2));
		}

		// Recognize dropped files:
		FileDropHandler handler = new FileDropHandler();
		// The same handler on all four components lets a file be dropped anywhere in the window;
		// collectEditors later passes textPane's handler on to nested editor panes.
		contentPanel.setTransferHandler(handler);
		textPane.setTransferHandler(handler);
		treePanel.setTransferHandler(handler);
		treeScroll.setTransferHandler(handler);

		// Set initial state of actions:
		this.updateActions(true);
		// Apply the chosen view mode without reloading:
		this.historyLock++;
		viewMode = defaultView;
		viewChoice.setSelected(true);
		this.historyLock--;
		// Intercept some unbound key presses here
		KeyboardFocusManager kfm = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		// A dispatcher on the current keyboard focus manager receives key events before the
		// focused component handles them.
		kfm.addKeyEventDispatcher(new KeyDispatcher());

		// Captures the charset up to the next quote or '>', e.g. "utf-8" from <meta
		// content="text/html; charset=utf-8"> or from <meta charset="utf-8">.
		this.metaCharsetPattern = java.util.regex.Pattern.compile(
				"(?i)<META [^>]*?CHARSET=\"?(.+?)[\">]");
		// Only a double-quoted encoding is captured; it is used just for XML entries, kind 4.
		this.xmlEncodingPattern = java.util.regex.Pattern.compile(
				"(?i)<\\?xml [^>]*?encoding=\"(.+?)\"");
		// The negated character class lets the reluctant match run across line breaks, which '.'
		// would not; it ends at the first closing tag, captured in group 1.
		this.stylePattern = java.util.regex.Pattern.compile("(?i)<STYLE[^\u00fc\u00fc]*?(</STYLE>)");
		// Matches whitespace or a colon, "url(" and an optional quote, so text appended after the
		// match lands in front of the referenced name.
		this.urlPattern = java.util.regex.Pattern
				.compile("(?i)[\\s:]URL\\(\\s*+[\"']?+");
		// Removes META tags, SCRIPT elements with their body, and the NOSCRIPT tags themselves
		// while keeping the NOSCRIPT content.
		this.scriptPattern = java.util.regex.Pattern.compile(
				"(?i)<((META\\s[^>]*>)|(SCRIPT[^>]*>.*?</SCRIPT>)|(NOSCRIPT[^>]*>)|(/NOSCRIPT>))");
		// The match ends just after src= or href= and an optional quote, so appending the base
		// makes the reference point into the Zip: with base BASE, <img src="a.png"> becomes <img
		// src="BASEa.png">.
		this.linkPattern = java.util.regex.Pattern
				.compile("(?i)<[^>]*?\\s((SRC)|(HREF))=\"?+");

		// Must run before any page whose references go through the Zip URLs is rendered.
		ZipUrlConnection.installHandler();
		textPane.setContentType("text/html");
		textPane.setEditable(false);
		// renderPage casts the kit to HTMLEditorKit, so whatever kit is set here has to be one.
		textPane.setEditorKit(new ZipEditorKit(this));
		textPane.addHyperlinkListener(new LinkListener());

		// Collect the menu accelerators:
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			this.addAccelerators(menuBar.getMenu(i));
		}
		// F5 lays the page out again:
		keyBindings.put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, 0), this.adjustDividerAction);

	}

	/**
	 * Walks the menu recursively; getItem gives null for separators, which are skipped, and a key
	 * used twice keeps the last action found.
	 */
	private void addAccelerators(JMenu menu) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item == null)
				continue;
			if (item instanceof JMenu)
				addAccelerators((JMenu) item);
			KeyStroke key = item.getAccelerator();
			Action action = item.getAction();
			if (key != null && action != null) {
				keyBindings.put(key, action);
			}
		}
	}

	/**
	 * Starts in the folder of the last Zip, or the chooser's default folder when none has been
	 * chosen; cancelling leaves the current Zip open and shown.
	 */
	public final void openFile() {
		JFileChooser fileChooser = new JFileChooser(
				zipFileOnDisk != null ? zipFileOnDisk.getParentFile() : null);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle("Zipped HTML");

		int result = fileChooser.showDialog(this, null);

		if (result == JFileChooser.APPROVE_OPTION) {
			openZip(fileChooser.getSelectedFile(), null);
		}
	}

	/**
	 * All state (title, status, entries, history, current item) is reset before the new file is
	 * tried, so a file that fails to open leaves an empty viewer, not the old Zip.
	 */
	public final void openZip(File fileOnDisk, String entryName) {
		zipFileOnDisk = FileDropHandler.resolveShortcut(fileOnDisk);
		try {
			// Close previous:
			if (zipOpen)
				zipFile.close();
		} catch (Throwable e) {
		}
		this.setTitle(
				zipFileOnDisk.getName() + " - " + "ZallaRex 1.13");
		statusLabel.setText(" ");
		currentItem = null;
		entriesByName.clear();
		entryList.clear();
		this.historyIndex = -1;
		history.clear();
		Throwable openError = null;
		try {
			// Only non-directory entries are indexed; both collections are filled from the same
			// enumeration, so entryList keeps the Zip's own order.
			zipFile = new ZipFile(zipFileOnDisk);
			// The lookup keys are kept in lower case:
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry e = (ZipEntry) (entries.nextElement());
				// Directories not so interesting.
				if (!e.isDirectory()) {
					String key = e.getName().toLowerCase();
					entriesByName.put(key, e);
					entryList.add(e);
				}
			}
			zipOpen = true;
		} catch (Throwable e) {
			zipOpen = false;
			// A ZipException only sets the status line; any other failure is kept and shown as an
			// error page, but only when no entry gets chosen below.
			if (e instanceof ZipException) {
				statusLabel.setText("Not a valid Zip file!");
			} else {
				openError = e;
			}
		}
		// Each new Zip starts with HTML-only listing and tree sorting selected; the raised
		// historyLock keeps setViewMode from reloading while the items are selected.
		this.historyLock++;
		htmlOnlyItem.setSelected(true);
		sortTreeItem.setSelected(true);
		historyLock--;
		// A null choice leaves an empty document in the pane instead of the previous Zip's page.
		ZipEntry choice = EntryTree.chooseEntry(entryName,
				treePanel.getTransferHandler());
		if (choice != null) {
			this.showEntry(choice);
		} else {
			textPane.setDocument(textPane.getEditorKit().createDefaultDocument());
			if (openError != null)
				this.showError(openError);
			this.updateActions(true);
		}
	}

	/**
	 * Entries are compared by identity, so it returns false without doing anything when that entry
	 * is already shown outside help; otherwise it opens the entry at its top through
	 * showHistoryItem.
	 */
	public final boolean showEntry(ZipEntry entry) {
		if (helpMode || currentItem == null || entry != currentItem.entry)
			return showHistoryItem(new EntryLink(entry, ""), false);
		return false;
	}

	/**
	 * Shows the entry of the given link, or only scrolls to its anchor when
	 * that entry is already shown and no reload is asked for, and adds the
	 * link to the history.
	 * 
	 * @param item
	 *            the link to navigate to.
	 * @param reload
	 *            whether the current entry should be rendered again.
	 */

	public final boolean showHistoryItem(EntryLink item, boolean reload) {
		// Leaving help forces a reload, because the help page has replaced the entry's document.
		if (item == null)
			return false;
		if (helpMode) {
			reload = true;
			helpMode = false;
		}
		// The wait cursor's own object is kept so the old cursor is restored only when nothing
		// changed the cursor during rendering.
		Cursor oldCursor = this.getCursor();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Cursor hourGlass = this.getCursor();
		// Since && binds tighter than ||, a link with a null entry always only scrolls, even when
		// reload is true, and takes over the current entry; a link to the shown entry scrolls only
		// when no reload is asked for.
		if (item.entry == null
				|| (currentItem != null && item.entry == currentItem.entry)
						&& !reload) {
			// Same entry: keep the page and only scroll to the anchor.
			item.entry = currentItem.entry;
			this.renderPage(null, item.fragment);
		} else {
			try {
				String page = null;
				// Prefix that renderEntry and renderEntryKind put in front of relative references
				// so they resolve inside the Zip.
				String dirList = ZipUrlConnection.buildBaseUrl(item.entry.getName());
				int kind = ZallaRex.contentKind(item.entry.getName());
				// Kind 6 shows a message, 0 goes through the HTML rewriting, 2 wraps the image in
				// a small page, and 1, 3, 4 and 5 go to renderEntryKind; the default label's place
				// among the cases does not matter because each case breaks.
				switch (kind) {
				case 6:
					page = "Judged by its name suffix, this entry does not seem fit for display here.";
					page = this.htmlFormatter.render(page, 5, true,
							null);
					break;
				case 0:
					page = this.renderEntry(item.entry, dirList);
					break;
				default:
					page = this.renderEntryKind(item.entry,
							kind, dirList);
					break;
				case 2:
					page = "<html><body><img src=\"myp://D?"
								+ item.entry.getName() + "\"></body></html>";
					break;
				}
				this.renderPage(page, item.fragment);
			} catch (Throwable t) {
				// A ZipException also sets the status line before the error page is shown; either
				// way the item still becomes current below.
				if (t instanceof ZipException) {
					this.statusLabel.setText("Cannot read that Zip entry!");
				}
				this.showError(t);
			}
			// The tree selection follows only real loads; scrolling to an anchor within the page
			// leaves it unchanged.
			EntryTree.selectEntry(item, true);
		}
		// Set title in any case:
		currentItem = item;
		this.setTitle(
				this.zipFileOnDisk.getName() + " - " + currentItem.entry.getName()
					+ " - " + "ZallaRex 1.13");
		// A link equal in entry name and fragment to the history item at historyIndex is not added
		// again, so following the same link twice records it once, and reloads by setViewMode
		// never grow the history.
		EntryLink previous = historyIndex >= 0
				? (EntryLink) this.history.get(this.historyIndex) : null;
		// Don't record the same entry and anchor twice in a row:
		if (previous == null
				|| !(previous.fragment.equals(currentItem.fragment) && previous.entry
						.getName().equals(currentItem.entry.getName()))) {
			// Example: history [A, B, C] with historyIndex 0 after two steps back; showing D makes
			// historyIndex 1, removes C and B, and appends D, giving [A, D].
			int oldSize = this.history.size();
			// Remove the abandoned re-forwardable entries:
			historyIndex++;
			while (oldSize > historyIndex) {
				this.history.removeElementAt(--oldSize);
			}
			// add:
			this.history.add(currentItem);
		}
		this.updateActions(true);
		if (this.getCursor() == hourGlass)
			this.setCursor(oldCursor);
		return true;
	}

	/**
	 * Classifies an entry by its name: 0 HTML, 1 CSS, 2 image, 3 text, 4 XML,
	 * 5 other, 6 not fit for display.
	 */
	public static int contentKind(String name) {
		// The more specific checks come first: text/html and text/css must be tested before the
		// general text/ test. A type known to the JDK but not listed here, such as
		// application/pdf, gives 6; a name the JDK does not map goes to the suffix checks, where a
		// name without a dot has an empty suffix and gives 5.
		String type = URLConnection.guessContentTypeFromName(name);
		if (type != null) {
			if (type.equals("text/html")) {
				return 0;
			}
			if (type.startsWith("image")) {
				return 2;
			}
			if (type.equals("text/css")) {
				return 1;
			}
			if (type.equals("application/xml")) {
				return 4;
			}
			if (type.startsWith("text/") || type.startsWith("message/")) {
				return 3;
			}
		} else {
			// Suffixes unknown to the MIME guessing:
			int dot = name.lastIndexOf('.');
			String suffix = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
			if (suffix.equals("css"))
				return 1;
			else if (suffix.equals("bat") || suffix.equals("cmd")
					|| suffix.equals("js"))
				return 3;
			else if (suffix.equals("bmp"))
				return 2;
			else if (suffix.equals("jar") || suffix.equals("war")
					|| suffix.equals("ear") || suffix.equals("flv")
					|| suffix.equals("swf") || suffix.equals("ds_store")
					|| suffix.equals("v2b"))
				return 6;
			return 5;
		}
		return 6;
	}

	/**
	 * helpMode is set before renderPage so the user stylesheet and the divider adjustment are left
	 * out for the help page; a second call while help is shown does nothing, and any failure
	 * reading the page is ignored.
	 */
	public final void showHelp() {
		if (helpMode) {
			return;
		}
		helpMode = true;
		updateActions(true);
		this.setTitle(
				"ZallaRex 1.13" + " - Help");
		try {
			InputStream is = getClass().getResourceAsStream("Helpfile.html");
			byte[] buffer = new byte[is.available()];
			int i = 0;
			while (i != buffer.length)
				i += is.read(buffer, i, buffer.length - i);
			is.close();
			// The bytes are decoded with the platform default charset.
			String content = new String(buffer);
			// Patch image refs:
			content = content.replace(" src=\"", " src=\"myp://D");
			// Link back to the current entry:
			if (currentItem != null) {
				content = content.replace("</body>",
						"<p><a href=\"myp://D?"
								+ currentItem.entry.getName()
								+ "\">Back</a> (or press F1 or Backspace)</p></body>");
			}
			this.renderPage(content, "");
		} catch (Exception e) {

		}
	}

	/**
	 * Replaces the page with the given HTML content, if it is not null, and
	 * scrolls to the given anchor.
	 */

	private boolean renderPage(String content, String anchor) {

		// These resets happen for every call, including an anchor-only scroll: status cleared,
		// find dialog closed, page search restarted and hover link dropped.
		statusLabel.setText(" ");
		closeFindDialog();
		pageSearchState.reset();
		LinkListener.hoverSource = null;
		if (content != null) {
			// TextFinder.clearAll is given the old views before the list is emptied and rebuilt
			// for the new document below.
			TextFinder.clearAll(editorViews);
			editorViews.clear();
			HTMLEditorKit kit = (HTMLEditorKit) textPane.getEditorKit();
			// A fresh document per page keeps styles of the previous page from carrying over; user
			// styles apply only in modes 2 and 3 and not to help.
			HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
			if (userStyles != null && !helpMode && viewMode != 0
					&& viewMode != 1) {
				doc.getStyleSheet().addStyleSheet(userStyles);
			}
			// Scroll bar visibility before the page load, to decide whether to
			// widen the text area:
			boolean scrollVisible = textScroll.getVerticalScrollBar()
					.isVisible();
			
			textPane.setDocument(doc);
			textPane.setText(content);
			
			// modelToView of the document's end gives the y of the last line; when the scroll bar
			// was hidden both before and after loading but that line lies below the viewport, for
			// example y 950 in a 400-pixel viewport, adjustDivider nudges the layout so it is
			// computed again. Any exception here is ignored.
			try {
				textScroll.validate();
				Rectangle rect = textPane.getUI().modelToView(textPane,
						doc.getLength());
				textScroll.validate();
				if (!scrollVisible && !(textScroll.getVerticalScrollBar()
						.isVisible()) && !helpMode && viewMode != 0
						&& viewMode != 1 && rect.y > textScroll
								.getViewport().getHeight()) {
					this.adjustDivider();
				}
			} catch (Exception e) {
			}
			// Runs after setText, once the new document's views and any nested editor panes exist;
			// textPane is itself a JEditorPane, so the list always gets at least one entry and
			// get(0) below has one to find.
			collectEditors(textPane);
			((TextFinder) editorViews.get(0)).makeCurrent();
		}
		// Called for null content as well, so an anchor-only link just scrolls the current page.
		boolean scrolled = AnchorScroller.scrollToAnchor(textPane,
				textScroll.getViewport().getHeight(), anchor);
		return scrolled;
	}

	/**
	 * Recursively collects the innermost editor panes of the container into
	 * editorViews, in component order, and gives them the text pane's
	 * transfer handler.
	 */

	private boolean collectEditors(Container container) {
		// Children are visited last to first and each found pane is inserted at index 0, so the
		// list ends in component order and each new TextFinder is linked to the one following it,
		// the last one to null. A container that holds editor panes is not added itself, and the
		// result tells the caller whether anything was found beneath.
		boolean found = false;
		Component[] subs = container.getComponents();
		for (int i = subs.length; --i >= 0;) {
			if (subs[i] instanceof Container
					&& collectEditors((Container) subs[i])) {
				found = true;
			}
		}
		if (!found) {
			if (container instanceof JEditorPane) {
				editorViews.add(0, new TextFinder(container,
						editorViews.size() == 0 ? null
								: (TextFinder) editorViews.get(0)));
				((JEditorPane) container).setTransferHandler(textPane.getTransferHandler());
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Modes 0 and 1 hand the raw text to the formatter with a different flag; modes 2 and 3 strip
	 * scripts and META tags, then mode 3 keeps STYLE blocks with their url( references rewritten
	 * while mode 2 drops the blocks, and both rewrite src and href. Any exception becomes a mode-5
	 * message page.
	 */
	public final String renderEntry(ZipEntry entry, String dirList) {
		String result = null;
		try {
			String content = readEntryText(this.metaCharsetPattern, entry);
			if (viewMode == 0) {
				result = this.htmlFormatter.render(content,
						0, false, dirList);
			} else if (viewMode == 1) {
				result = this.htmlFormatter.render(content,
						0, true, dirList);
			}
			// Mode >= 2:
			else {
				String scriptless = scriptPattern.matcher(content)
						.replaceAll("");
				if (viewMode == 3) {
					Matcher styles = stylePattern.matcher(scriptless);
					StringBuffer styled = new StringBuffer();
					while (styles.find()) {
						// Only url( inside STYLE blocks is rewritten, so background:url('bg.png')
						// becomes url('BASEbg.png'); inline style attributes are left as they are.
						// The inner quoteReplacement protects $ and \ in dirList, the outer one
						// those in the rewritten block.
						styles.appendReplacement(styled, Matcher.quoteReplacement(this.urlPattern
								.matcher(styles.group())
								.replaceAll("$0" + Matcher.quoteReplacement(dirList))));
					}
					styles.appendTail(styled);
					content = styled.toString();
				} else {
					content = stylePattern.matcher(scriptless).replaceAll("");
				}
				// Make the image/link resource names point into the zip:
				Matcher links = linkPattern.matcher(content);
				result = links.replaceAll("$0" + Matcher.quoteReplacement(dirList));
			}
		}
		catch (Exception e) {
			result = this.htmlFormatter.render(e.toString(),
					5, true, null);
		}
		return result;
	}
	
	/**
	 * A byte order mark decides the charset and is dropped, but only when the entry has more than
	 * 3 bytes; otherwise, when a pattern is given, the first 1000 bytes are decoded with the
	 * platform default to find a declared charset, and an unknown or illegal name falls back to
	 * the platform default.
	 */
	private static String readEntryText(java.util.regex.Pattern charsetPattern, ZipEntry entry) throws IOException {
		InputStream in = zipFile.getInputStream(entry);
		byte[] bytes;
		try {
			bytes = readAllBytes(in, entry.getSize());
		} finally {
			in.close();
		}
		if (bytes.length > 3) {
			String bomCharset = null;
			int skip = 0;
			if (bytes[0] == (byte)0xfe && bytes[1] == (byte)0xff) {
				bomCharset = "UTF-16BE";
				skip = 2;
			} else if (bytes[0] == (byte)0xff && bytes[1] == (byte)0xfe) {
				bomCharset = "UTF-16LE";
				skip = 2;
			} else if (bytes[0] == (byte)0xef && bytes[1] == (byte)0xbb && bytes[2] == (byte)0xbf) {
				bomCharset = "UTF8";
				skip = 3;
			}
			if (bomCharset != null) {
				return new String(bytes, skip, bytes.length - skip, bomCharset);
			}
		}
		if (charsetPattern != null) {
			Matcher matcher;
			if ((matcher = charsetPattern.matcher(
					new String(bytes, 0, Math.min(1000, bytes.length)))).find()) {
				Charset cs = null;
				try {
					cs = Charset.forName(matcher.group(1));
				} catch (Exception e) {
				}
				if (cs != null)
					return new String(bytes, cs.name());
			}
		}
		return new String(bytes);
	}

	/**
	 * The entry size only sizes the buffer: a size from 1 to 65535 is used as is, and an unknown
	 * size (-1), zero or a larger size starts at 8192; reading always goes to end of stream.
	 */
	private static byte[] readAllBytes(InputStream in, long sizeHint) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				sizeHint > 0 && sizeHint < 65536 ? (int) sizeHint : 8192);
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) >= 0) {
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}
	
	/**
	 * Only XML entries get charset sniffing, from their encoding declaration. Format mode: CSS 3,
	 * XML 0, text and other entries 4 in the source views and 2 otherwise; for example a .txt
	 * entry in mode 3 is kind 3 and is rendered with mode 2 and the flag true.
	 */
	private String renderEntryKind(ZipEntry entry, int kind, String dirList) {
		String result = null;
		try {
			String content = readEntryText(kind == 4 ? xmlEncodingPattern : null, entry);
			int formatMode = kind == 1 ? 3
					: kind == 4 ? 0
							: (viewMode == 0 || viewMode == 1 ? 4
									: 2);
			result = this.htmlFormatter.render(content, formatMode, viewMode != 0,
						dirList);
		} catch (Exception e) {
			result = this.htmlFormatter.render(e.toString(),
					5, true, null);
		}
		return result;
	}

	/**
	 * Does nothing without a page or while help is shown; the dialog is reused while it exists,
	 * and since renderPage closes it, a new page gets a new dialog with the new entry's name.
	 */
	public final void showFindDialog() {
		if (this.currentItem == null || helpMode)
			return;
		pageSearchState.reset();
		((TextFinder) editorViews.get(0)).requestFocusNow();
		((TextFinder) editorViews.get(0)).updateLowerText();
		if (findDialog == null) {
			findDialog = new FindDialog(this, this.currentItem.entry.getName());
		}
		findDialog.setVisible(true);
	}

	/**
	 * Disposed and cleared so the next showFindDialog builds a fresh dialog.
	 */
	public static void closeFindDialog() {
		if (findDialog == null)
			return;
		findDialog.setVisible(false);
		findDialog.dispose();
		findDialog = null;
	}
	
	/**
	 * With no match on the page yet, the search starts in the first editor view and a failure
	 * leaves the page state unset; once attached, find-next continues from searchState. When the
	 * page state is set but not attached nothing happens.
	 */
	public final void runSearch() {
		if (helpMode || searchText.length() == 0) {
			return;
		}
		if (pageSearchState.isUnset()) {
			pageSearchState.attach((TextFinder)(editorViews.get(0)));
			if (!pageSearchState.findNext(searchText))
				pageSearchState.reset();
			searchState.copyFrom(pageSearchState, null);
			return;
		}
		// Continue from the last match; start over when nothing follows:
		else if (pageSearchState.isAttached()) {
			boolean success = searchState.advance();
			success = success && searchState.findNext(searchText);
			if (!success)
				searchState.copyFrom(pageSearchState, searchText);
		}
	}
	
	/**
	 * Empty text flags the field with true and keeps the old searchText. Text that extends the
	 * current match continues from it: with searchText "for", typing "Form" searches "form" from
	 * the page match, while going back to "fo" starts a fresh search through runSearch.
	 */
	public final void searchChanged(String text) {
		if (text.length() == 0) {
			if (findDialog != null)
				findDialog.setFieldError(true);
			return;
		}
		text = text.toLowerCase();
		if (pageSearchState.isAttached() && text.startsWith(searchText)) {
			if (text.length() == searchText.length())
				return;
			searchText = text;
			if (pageSearchState.findNext(searchText))
				searchState.copyFrom(pageSearchState, null);
			else
				pageSearchState.reset();
		} else {
			this.searchText = text;
			pageSearchState.reset();
			this.runSearch();
		}
		// Only the find-next state can change here, so the tree and menu part is skipped.
		updateActions(false);
		if (findDialog != null)
			findDialog.setFieldError(pageSearchState.isAttached());
	}

	/**
	 * Each menu item's state is copied to its action, and to its button for back and forward; back
	 * is also enabled in help mode, where it returns to the current entry. With treeAndMenu false
	 * only find-next is updated.
	 */
	private void updateActions(boolean treeAndMenu) {
		findNextItem.setEnabled(currentItem != null && !helpMode
				&& searchText.length() > 0);
		findNextAction.setEnabled(findNextItem.isEnabled());
		if (treeAndMenu) {
			this.findItem
					.setEnabled(currentItem != null && !helpMode);
			findAction.setEnabled(findItem.isEnabled());
			forwardItem.setEnabled(
					historyIndex + 1 < history.size());
			forwardButton.setEnabled(forwardItem.isEnabled());
			forwardAction.setEnabled(forwardItem.isEnabled());
			backButton.setEnabled(helpMode && currentItem != null
					|| historyIndex >= 1);
			backItem.setEnabled(helpMode && currentItem != null
					|| historyIndex >= 1);
			this.backAction.setEnabled(backItem.isEnabled());
			this.htmlOnlyItem.setEnabled(zipOpen);
			htmlOnlyAction.setEnabled(htmlOnlyItem.isEnabled());
			sortFoundItem.setEnabled(zipOpen);
			sortFoundAction.setEnabled(sortFoundItem.isEnabled());
			sortTreeItem.setEnabled(zipOpen);
			sortTreeAction.setEnabled(sortTreeItem.isEnabled());
			sortNameItem.setEnabled(zipOpen);
			sortNameAction.setEnabled(sortNameItem.isEnabled());
			resetItem.setEnabled(zipOpen);
			resetAction.setEnabled(resetItem.isEnabled());
		}
	}

	public final void setTree(JTree newView) {
		treeScroll
				.setViewportView(newView);
	}

	public final boolean isTextPane(Object source) {
		if (textPane == source)
			return true;
		return false;
	}

	public final void setStatus(String status) {
		statusLabel
				.setText(status);
	}

	/**
	 * The user stylesheet is taken away only while the error page is built, so the message is not
	 * styled by it, and restored afterwards.
	 */
	public final void showError(Throwable e) {
		StyleSheet old = this.userStyles;
		this.userStyles = null;
		String text = htmlFormatter.render(
				"ERROR: " + e.toString(),
				5, true, null);
		this.renderPage(text, "");
		this.userStyles = old;
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Restores the divider location saved by adjustDivider() once the text
	 * area has been resized.
	 */
	public void componentResized(ComponentEvent e) {
		// Only resizes of the text area count; the saved location is used once and then cleared to
		// -1.
		if (e.getSource() == textScroll) {
			if (savedDividerLocation >= 0) {
				this.splitPane.setDividerLocation(savedDividerLocation);
				savedDividerLocation = -1;
			}
		}
	}

	/**
	 * startPath is cleared after the first show, so later shows of the window open nothing. A
	 * non-empty path that is missing or not a directory goes to openZip, which reports any
	 * failure; a directory or empty path opens the chooser, which then starts in that path's
	 * parent folder.
	 */
	public void componentShown(ComponentEvent e) {
		if (e.getSource() == this) {
			if (startPath != null) {
				if (startPath.length() > 0
						&& (!(zipFileOnDisk = new File(startPath)).exists() || !zipFileOnDisk
								.isDirectory())) {
					this.openZip(zipFileOnDisk, startEntryName);
				} else {
					this.openFile();
				}
				startPath = null;
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Shows in the status line the link that pressing the button would go to; in help mode back
	 * returns to the current entry.
	 */
	public void mouseEntered(MouseEvent e) {
		if (e.getSource() == forwardButton) {
			if (historyIndex + 1 < history.size())
				statusLabel.setText(((EntryLink) (history.get(historyIndex
						+ 1))).link());
		}
		else if (e.getSource() == backButton) {
			if (helpMode) {
				if (currentItem != null)
					statusLabel.setText(currentItem.link());
			} else if (historyIndex >= 1)
				statusLabel.setText(((EntryLink) (history.get(historyIndex
						- 1))).link());
		}
	}

	public void mouseExited(MouseEvent e) {
		if (e.getSource() == forwardButton || e.getSource() == backButton)
			statusLabel.setText(" ");
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		// The window is built on the event dispatch thread through MainLauncher.
		EventQueue.invokeLater(new MainLauncher(args));
	}

	/**
	 * Moves the divider by one pixel while the vertical scroll bar is hidden,
	 * remembering the old location for componentResized().
	 */
	public final void adjustDivider() {
		// Example: divider at 150 moves to 151 and 150 is saved; the resulting resize of
		// textScroll reaches componentResized, which sets 150 again, so the page is laid out
		// twice. The same conditions as in renderPage apply: hidden scroll bar, no help, modes 2
		// and 3.
		if (!(this.textScroll.getVerticalScrollBar().isVisible())
				&& !helpMode && viewMode != 0
				&& viewMode != 1) {
			this.savedDividerLocation = this.splitPane.getDividerLocation();
			splitPane.setDividerLocation(savedDividerLocation + 1);
		}
	}

	/**
	 * Switches the view mode and shows the current entry again, unless
	 * updates are suppressed.
	 */
	void setViewMode(int mode) {
		// The mode is stored even when the reload is skipped, so the next rendered entry uses it;
		// the reload passes reload=true so the same entry is rendered again, not just scrolled.
		if (mode != viewMode) {
			viewMode = mode;
			if (this.historyLock == 0 && currentItem != null && !helpMode) {
				this.showHistoryItem(currentItem, true);
			}
		}
	}

	// Menu bar stuff
	JRadioButtonMenuItem sortTreeItem;
	JRadioButtonMenuItem sortFoundItem;
	private JMenuItem backItem;
	JRadioButtonMenuItem sortNameItem;
	private JMenuItem copyCommandItem;
	private JMenuItem copySelectionItem;
	private JMenu editMenu;
	private JMenu fileMenu;
	private JMenuItem findItem;
	private JMenuItem findNextItem;
	private JMenuItem forwardItem;
	JRadioButtonMenuItem displayAsMeantItem;
	private JMenu helpMenu;
	private JMenuItem helpItem;
	JRadioButtonMenuItem noCssItem;
	JCheckBoxMenuItem htmlOnlyItem;
	private JMenuItem openItem;
	private JMenuItem quitItem;
	private JMenuItem resetItem;
	private JMenuItem selectAllItem;
	JRadioButtonMenuItem semiSourceItem;
	private javax.swing.ButtonGroup sortGroup;
	JRadioButtonMenuItem sourceCodeItem;
	private javax.swing.JMenuBar menuBar;
	private javax.swing.JMenu treeMenu;
	private javax.swing.JMenu viewMenu;
	private javax.swing.ButtonGroup viewGroup;
	private javax.swing.JButton backButton;
	private javax.swing.JButton forwardButton;
	// Content area
	JTextPane textPane;
	JScrollPane textScroll;
	private javax.swing.JSeparator separator1;
	private javax.swing.JSeparator separator2;
	private javax.swing.JSeparator separator3;
	private javax.swing.JSeparator separator4;
	private javax.swing.JSeparator separator5;
	private javax.swing.JSeparator separator6;
	private javax.swing.JSplitPane splitPane;
	private javax.swing.JLabel statusLabel;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JPanel treePanel;
	private javax.swing.JScrollPane treeScroll;

	/**
	 * Builds the split pane with the tree left and the text right, the status line with the
	 * history buttons below, and the menus. Each item gets its action first and its text
	 * afterwards, so the text set here overrides the action's name; the accelerators set here are
	 * what the constructor copies into keyBindings.
	 */
	private void initComponents() {
		viewGroup = new javax.swing.ButtonGroup();
		sortGroup = new javax.swing.ButtonGroup();
		contentPanel = new javax.swing.JPanel();
		splitPane = new javax.swing.JSplitPane();
		treePanel = new javax.swing.JPanel();
		treeScroll = new javax.swing.JScrollPane();
		textScroll = new javax.swing.JScrollPane();
		textPane = new JTextPane();
		forwardButton = new javax.swing.JButton();
		backButton = new javax.swing.JButton();
		statusLabel = new javax.swing.JLabel();
		menuBar = new javax.swing.JMenuBar();
		fileMenu = new javax.swing.JMenu();
		openItem = new javax.swing.JMenuItem();
		separator1 = new javax.swing.JSeparator();
		backItem = new javax.swing.JMenuItem();
		forwardItem = new javax.swing.JMenuItem();
		separator4 = new javax.swing.JSeparator();
		quitItem = new javax.swing.JMenuItem();
		editMenu = new javax.swing.JMenu();
		selectAllItem = new javax.swing.JMenuItem();
		copySelectionItem = new javax.swing.JMenuItem();
		separator5 = new javax.swing.JSeparator();
		findItem = new javax.swing.JMenuItem();
		findNextItem = new javax.swing.JMenuItem();
		separator2 = new javax.swing.JSeparator();
		copyCommandItem = new javax.swing.JMenuItem();
		viewMenu = new javax.swing.JMenu();
		displayAsMeantItem = new javax.swing.JRadioButtonMenuItem();
		noCssItem = new javax.swing.JRadioButtonMenuItem();
		semiSourceItem = new javax.swing.JRadioButtonMenuItem();
		sourceCodeItem = new javax.swing.JRadioButtonMenuItem();
		treeMenu = new javax.swing.JMenu();
		htmlOnlyItem = new javax.swing.JCheckBoxMenuItem();
		separator6 = new javax.swing.JSeparator();
		sortFoundItem = new javax.swing.JRadioButtonMenuItem();
		sortTreeItem = new javax.swing.JRadioButtonMenuItem();
		sortNameItem = new javax.swing.JRadioButtonMenuItem();
		separator3 = new javax.swing.JSeparator();
		resetItem = new javax.swing.JMenuItem();
		helpMenu = new javax.swing.JMenu();
		helpItem = new javax.swing.JMenuItem();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		// Needed for componentShown, which opens the start file.
		addComponentListener(this);

		getContentPane().setLayout(new java.awt.GridBagLayout());

		// This preferred size decides the window size pack() computes, which the constructor then
		// centers.
		contentPanel.setPreferredSize(new java.awt.Dimension(636, 440));
		contentPanel.setLayout(new java.awt.GridBagLayout());

		splitPane.setDividerLocation(150);

		treePanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		treePanel.add(treeScroll, gridBagConstraints1);

		splitPane.setLeftComponent(treePanel);

		// Needed for componentResized, which restores the divider after adjustDivider.
		textScroll.addComponentListener(this);

		textPane.setPreferredSize(new java.awt.Dimension(600, 200));
		textScroll.setViewportView(textPane);

		splitPane.setRightComponent(textScroll);

		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		contentPanel.add(splitPane, gridBagConstraints2);

		forwardButton.setAction(forwardAction);
		forwardButton.setToolTipText("Shift+Backspace");
		// The mouse listeners drive the status-line preview of the history target.
		forwardButton.addMouseListener(this);
		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		// Only the order of these gridx values matters: status label 0, back 20, forward 30, all
		// in row 20 below the split pane.
		gridBagConstraints10.gridx = 30;
		gridBagConstraints10.gridy = 20;
		contentPanel.add(forwardButton, gridBagConstraints10);

		backButton.setAction(backAction);
		backButton.setToolTipText("Backspace");
		backButton.addMouseListener(this);
		java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 20;
		gridBagConstraints9.gridy = 20;
		contentPanel.add(backButton, gridBagConstraints9);

		statusLabel.setText(" ");
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 20;
		gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.insets = new java.awt.Insets(2, 3, 2, 2);
		contentPanel.add(statusLabel, gridBagConstraints11);

		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 1.0;
		getContentPane().add(contentPanel, gridBagConstraints4);

		fileMenu.setMnemonic('F');
		fileMenu.setText("File");

		openItem.setAction(openAction);
		openItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O,
				java.awt.event.InputEvent.CTRL_MASK));
		openItem.setMnemonic('O');
		openItem.setText("Open a Zip file...");
		fileMenu.add(openItem);

		fileMenu.add(separator1);

		backItem.setAction(backAction);
		backItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_BACK_SPACE, 0));
		backItem.setMnemonic('B');
		backItem.setText("Back in history");
		fileMenu.add(backItem);

		forwardItem.setAction(forwardAction);
		forwardItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_BACK_SPACE,
				java.awt.event.InputEvent.SHIFT_MASK));
		forwardItem.setMnemonic('F');
		forwardItem.setText("Forward in history");
		fileMenu.add(forwardItem);

		fileMenu.add(separator4);

		quitItem.setAction(quitAction);
		quitItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q,
				java.awt.event.InputEvent.CTRL_MASK));
		quitItem.setMnemonic('Q');
		quitItem.setText("Quit");

		fileMenu.add(quitItem);

		menuBar.add(fileMenu);

		editMenu.setMnemonic('E');
		editMenu.setText("Edit");

		selectAllItem.setAction(selectAllAction);
		selectAllItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A,
						java.awt.event.InputEvent.CTRL_MASK));
		selectAllItem.setMnemonic('A');
		selectAllItem.setText("Select all");
		editMenu.add(selectAllItem);

		copySelectionItem.setAction(copySelectionAction);
		copySelectionItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C,
						java.awt.event.InputEvent.CTRL_MASK));
		copySelectionItem.setMnemonic('C');
		copySelectionItem.setText("Copy selection");
		editMenu.add(copySelectionItem);

		editMenu.add(separator5);

		findItem.setAction(findAction);
		findItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F,
						java.awt.event.InputEvent.CTRL_MASK));
		findItem.setMnemonic('F');
		findItem.setText("Find...");
		editMenu.add(findItem);

		findNextItem.setAction(findNextAction);
		findNextItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0));
		findNextItem.setMnemonic('N');
		findNextItem.setText("Find next");
		editMenu.add(findNextItem);

		editMenu.add(separator2);

		copyCommandItem.setAction(copyCommandAction);
		copyCommandItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B,
						java.awt.event.InputEvent.CTRL_MASK));
		copyCommandItem.setMnemonic('C');
		copyCommandItem.setText("Copy a command...");
		editMenu.add(copyCommandItem);

		menuBar.add(editMenu);

		viewMenu.setMnemonic('V');
		viewMenu.setText("View");

		displayAsMeantItem.setAction(displayAsMeantAction);
		displayAsMeantItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D,
						java.awt.event.InputEvent.CTRL_MASK));
		// The view items share viewGroup, so exactly one view mode is selected at a time.
		viewGroup.add(displayAsMeantItem);

		displayAsMeantItem.setMnemonic('D');
		displayAsMeantItem.setText("Display as meant");
		viewMenu.add(displayAsMeantItem);

		noCssItem.setAction(noCssAction);
		noCssItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N,
						java.awt.event.InputEvent.CTRL_MASK));
		viewGroup.add(noCssItem);
		noCssItem.setMnemonic('N');
		noCssItem.setText("No CSS styles");
		viewMenu.add(noCssItem);

		semiSourceItem.setAction(semiSourceAction);
		semiSourceItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S,
						java.awt.event.InputEvent.SHIFT_MASK
								| java.awt.event.InputEvent.CTRL_MASK));
		viewGroup.add(semiSourceItem);
		semiSourceItem.setMnemonic('m');
		semiSourceItem.setText("Semi-source code");
		viewMenu.add(semiSourceItem);

		sourceCodeItem.setAction(sourceCodeAction);
		sourceCodeItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S,
						java.awt.event.InputEvent.CTRL_MASK));
		viewGroup.add(sourceCodeItem);
		sourceCodeItem.setMnemonic('S');
		sourceCodeItem.setText("Source code");
		viewMenu.add(sourceCodeItem);

		menuBar.add(viewMenu);

		treeMenu.setMnemonic('T');
		treeMenu.setText("Tree");

		htmlOnlyItem.setAction(htmlOnlyAction);
		htmlOnlyItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H,
						java.awt.event.InputEvent.CTRL_MASK));
		htmlOnlyItem.setMnemonic('H');
		htmlOnlyItem.setText("List only HTML entries");
		treeMenu.add(htmlOnlyItem);

		treeMenu.add(separator6);

		sortFoundItem.setAction(sortFoundAction);
		sortFoundItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_U,
				java.awt.event.InputEvent.CTRL_MASK));
		// The three sort items share sortGroup and exclude each other; openZip selects
		// sortTreeItem for every new Zip.
		sortGroup.add(sortFoundItem);
		sortFoundItem.setMnemonic('u');
		sortFoundItem.setText("Sort as found");
		treeMenu.add(sortFoundItem);

		sortTreeItem.setAction(sortTreeAction);
		sortTreeItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_T,
				java.awt.event.InputEvent.CTRL_MASK));
		sortGroup.add(sortTreeItem);
		sortTreeItem.setMnemonic('t');
		sortTreeItem.setText("Sort as a tree");
		treeMenu.add(sortTreeItem);

		sortNameItem.setAction(sortNameAction);
		sortNameItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y,
						java.awt.event.InputEvent.CTRL_MASK));
		sortGroup.add(sortNameItem);
		sortNameItem.setMnemonic('y');
		sortNameItem.setText("Sort by name");
		treeMenu.add(sortNameItem);

		treeMenu.add(separator3);

		resetItem.setAction(resetAction);
		resetItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R,
						java.awt.event.InputEvent.CTRL_MASK));
		resetItem.setMnemonic('R');
		resetItem.setText("Reset");
		resetItem.setToolTipText("Collapse unused folders");
		treeMenu.add(resetItem);

		menuBar.add(treeMenu);

		helpMenu.setMnemonic('H');
		helpMenu.setText("Help");

		helpItem.setAction(helpAction);
		helpItem.setAccelerator(
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
		helpItem.setText("Help");
		helpMenu.add(helpItem);

		menuBar.add(helpMenu);

		setJMenuBar(menuBar);

		// pack() must run here because the constructor centers the window using the packed size.
		pack();
	}
}
