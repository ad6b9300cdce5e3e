package zallarex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Handles focus on the viewer panel. Only used by FindDialog.
 * <p>
 * 
 * Thread: event dispatch
 */
final class ViewerFocusHandler extends FocusAdapter {
    private FindDialog viewer;

    ViewerFocusHandler(FindDialog viewer) {
        this.viewer = viewer;
    }

    /**
     * Both callbacks only forward the event to the FindDialog, which owns all focus handling.
     */
    @Override
    public final void focusGained(FocusEvent event) {
        viewer.viewerFocusGained(event);
    }

    @Override
    public final void focusLost(FocusEvent e) {
        viewer.viewerFocusLost(e);
    }
}
