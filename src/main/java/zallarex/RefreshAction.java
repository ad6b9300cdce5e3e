package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class RefreshAction
//
//   - opens a new file
//
////////////////////////////////////////////////////////////////////////

final class RefreshAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   RefreshAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      // Refresh only calls openFile; this action keeps no state of its own.
      browser.openFile();
   }
}
