package zallarex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles close of the FindDialog.
 * <p>
 * 
 * Thread: event dispatch
 */
final class FindDialogWindowHandler extends WindowAdapter {
    private FindDialog dialog;

    FindDialogWindowHandler(FindDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Only windowClosed is handled, which AWT fires after dispose, not on the close request.
     */
    @Override
    public final void windowClosed(WindowEvent e) {
        dialog.dialogClosed(e);
    }
}
