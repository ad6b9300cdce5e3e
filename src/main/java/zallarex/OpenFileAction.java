package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class OpenFileAction
//
//   - opens a new file
//
////////////////////////////////////////////////////////////////////////

final class OpenFileAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   OpenFileAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      // This action only calls openFile and keeps no state of its own.
      browser.openFile();
   }
}
