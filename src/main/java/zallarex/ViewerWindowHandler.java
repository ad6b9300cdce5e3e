package zallarex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles close of the viewer window. Only used by FindDialog.
 * <p>
 * 
 * Thread: event dispatch
 */
final class ViewerWindowHandler extends WindowAdapter {
    private FindDialog viewer;

    ViewerWindowHandler(FindDialog viewer) {
        this.viewer = viewer;
    }

    /**
     * Only windowClosed is handled, which AWT fires after dispose, not on the close request.
     */
    @Override
    public final void windowClosed(WindowEvent e) {
        viewer.viewerClosed(e);
    }
}
