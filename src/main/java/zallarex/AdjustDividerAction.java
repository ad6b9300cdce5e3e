/*
 * When the end of the text pane's document lies lower than the scroll viewport's height, asks the
 * main window to adjust its divider; any failure is ignored.
 */
package zallarex;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adjusts the divider when the text extends below the visible viewport.
 * <p>
 * 
 * Thread: event dispatch
 */
final class AdjustDividerAction extends AbstractAction {
    private ZallaRex mainWindow;

    AdjustDividerAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            // The rectangle at the document length marks the position after the last character, so
            // its y gives the text's bottom.
            Rectangle bottom = mainWindow.textPane.getUI().modelToView(
                    mainWindow.textPane,
                    mainWindow.textPane.getDocument().getLength());
            if (bottom.y > mainWindow.textScroll.getViewport().getHeight())
                mainWindow.adjustDivider();
        } catch (Exception ignore) {
        }
    }
}
