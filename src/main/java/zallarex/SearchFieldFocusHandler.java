package zallarex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Handles focus on the search field of the FindDialog.
 * <p>
 * 
 * Thread: event dispatch
 */
final class SearchFieldFocusHandler extends FocusAdapter {
    private FindDialog dialog;

    SearchFieldFocusHandler(FindDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Both callbacks only forward the event to the FindDialog, which owns all focus handling.
     */
    @Override
    public final void focusGained(FocusEvent event) {
        dialog.fieldFocusGained(event);
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.fieldFocusLost(e);
    }
}
