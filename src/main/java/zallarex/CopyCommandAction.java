package zallarex;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Copies a command line that reopens the current ZIP file and entry to the
 * clipboard.
 * <p>
 * 
 * Thread: event dispatch
 */
final class CopyCommandAction extends AbstractAction {
    private ZallaRex mainWindow;

    CopyCommandAction(ZallaRex mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        String commandLine;
        String url = ZallaRex.class.getResource("Helpfile.html").toExternalForm();
        int i = url.indexOf('!');
        // Inside a jar the URL reads jar:file:/<path>!/..., so the file: URL from index 4 up to
        // '!' gives the jar path. For example, jar:file:/opt/zr/a.jar!/zallarex/Helpfile.html
        // yields /opt/zr/a.jar, and jar:file:/C:/x/a.jar!/... yields C:\x\a.jar on Windows.
        if (i > 0 && url.startsWith("jar:file:/"))
            commandLine = new File(URI.create(url.substring(4, i))).getPath();
        else
            commandLine = "ZallaRex.jar";
        commandLine = "java -jar \"" + commandLine + "\"";
        if (ZallaRex.zipOpen) {
            // Each name is quoted so a path with spaces stays one argument. The entry name is
            // added only while an entry is shown.
            commandLine += " \"" + ZallaRex.zipFile.getName() + "\"";
            if (ZallaRex.currentItem != null)
                commandLine += " \"" + ZallaRex.currentItem.entry.getName() + "\"";
        }
        StringSelection ss = new StringSelection(commandLine);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
        String message = "The following text has been copied as a single line to the clipboard, hopefully fit to be pasted to a command line or batch file:\n"
                + commandLine;
        JOptionPane.showMessageDialog(mainWindow, message, "ZallaRex 1.13 - Copy command",
                JOptionPane.INFORMATION_MESSAGE);
    }
}
