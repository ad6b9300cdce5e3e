package zallarex;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.text.JTextComponent;

/**
 * Manages the text component caret position, search and selection semantics for
 * one or more search field text components. One TextFinder per text component.
 * <p>
 * 
 * Thread: event dispatch
 */
public final class TextFinder {
    JTextComponent textComponent; // Main component for find on search

    TextFinder parent; // If linking back or null

    String lowerText; // Cached lower case text or null

    private CaretSelectionListener caretListener;

    private FocusTracker focusListener;

    /**
     * When set, requestFocusNow also brings the main window to the front.
     */
    private static boolean raiseOnFocus = false;

    /**
     * select all and copy act on this field. It is set only while null and cleared by clearAll.
     */
    static TextFinder current;

    /**
     * requestFocusNow never moves focus to this field.
     */
    static TextFinder selectedField;

    /**
     * The field most recently given focus by requestFocusNow.
     */
    static TextFinder focused;

    // ********************************************************************

    static {
        current = selectedField = focused = null;
    }

    /**
     * Clears the current and selected fields and removes the listeners of all
     * given finders.
     */
    static void clearAll(Vector finders) {
        // The shared static state is reset, so the next finder to call makeCurrent becomes
        // current.
        TextFinder.selectedField = null;
        TextFinder.current = null;
        raiseOnFocus = false;
        Iterator f = finders.iterator();
        while (f.hasNext()) {
            TextFinder search = (TextFinder) f.next();
            search.textComponent.removeCaretListener(search.caretListener);
            search.textComponent.removeFocusListener(search.focusListener);
        }
    }

    /**
     * Marks this field as current if none has been marked so far.
     */
    public final void makeCurrent() {
        // The first caller wins; later calls change nothing until clearAll resets the field.
        if (current == null) current = this;
    }

    // ********************************************************************

    /**
     * Clears the selection, registers the caret listener and the focus
     * listener.
     * 
     * @param parent
     *            linked finder or null
     */
    public TextFinder(Component field, TextFinder parent) {
        this.parent = parent;
        textComponent = (JTextComponent) field;
        // Any existing selection collapses to its start, so the field begins with nothing
        // selected.
        textComponent.setSelectionEnd(textComponent.getSelectionStart());
        textComponent.addCaretListener(caretListener = new CaretSelectionListener(
                this));
        textComponent.addFocusListener(focusListener = new FocusTracker(this));
        // Null makes updateLowerText read the document on first use.
        lowerText = null;
    }

    /**
     * Handles Select all action for current search field. Simply selects the
     * entire search field.
     * 
     * @return false if there is no current field
     */
    public static boolean selectAllText() {
        if (current == null) return false;
        current.textComponent.setSelectionStart(0);
        current.textComponent.setSelectionEnd(current.textComponent
                .getDocument().getLength());
        current.textComponent.requestFocusInWindow();
        return true;
    }

    /**
     * Copies selection from current search field.
     */
    public static void copySelection() {
        if (current == null) return;
        String t = current.textComponent.getSelectedText();
        // A missing or empty selection leaves the clipboard untouched.
        if (t != null && t.length() > 0) {
            StringSelection ss = new StringSelection(t);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,
                    ss);
            current.textComponent.requestFocusInWindow();
        }
    }

    /**
     * Update cached lowercase form when needed, see lowerText above
     * 
     * <br>
     * Thread: event dispatch
     */
    public final void updateLowerText() {
        try {
            // The cache is filled once and is not read again until lowerText is set back to null.
            if (lowerText == null) {
                String value = this.textComponent.getDocument().getText(0,
                        this.textComponent.getDocument().getLength());
                this.lowerText = value.toLowerCase();
                if (lowerText.length() != value.length()) {
                    // Lower case char by char to keep the text length
                    char[] t = value.toCharArray();
                    for (int i = 0; i < t.length; i++)
                        t[i] = Character.toLowerCase(t[i]);
                    lowerText = new String(t);
                }
            }
        } catch (Throwable e) {
            // On a read error the cache becomes empty rather than null, so the document is not
            // read again.
            lowerText = "";
        }
    }

    /**
     * Update text component with selection range. Also grabs focus.
     * <p>
     */
    public final void selectRange(int start, int len) {
        textComponent.setSelectionStart(start);
        // len is a character count; start 10 and len 4 select offsets 10 to 14.
        textComponent.setSelectionEnd(start + len);
        this.requestFocusNow();
    }

    /**
     * Requests focus for this field unless it is the selected field
     */
    public final void requestFocusNow() {
        if (this != TextFinder.selectedField) {
            TextFinder.focused = this;
            textComponent.requestFocusInWindow();
            if (raiseOnFocus) {
                // Raise the main window, then ask for focus again
                ZallaRex.instance.toFront();
                textComponent.requestFocusInWindow();
            }
        }
    }

    /**
     * Sets the field marked as focused; null clears the mark.
     */
    static void setFocused(TextFinder finder) {
        TextFinder.focused = finder;
    }

    /**
     * Disables raise on focus.
     */
    static void disableRaise() {
        TextFinder.raiseOnFocus = false;
    }

    /**
     * Enables raise on focus.
     */
    static void enableRaise() {
        TextFinder.raiseOnFocus = true;
    }
}
