package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class HtmlOnlyAction
//
//   - toggles "html only" mode
//
////////////////////////////////////////////////////////////////////////

final class HtmlOnlyAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   HtmlOnlyAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      // The mode only changes while historyLock is zero.
      if (browser.historyLock == 0)
         EntryTree.toggleHtmlOnly();

      // A null event means a key binding called this, so the menu item is set by hand; it shows
      // the opposite of showAll.
      if (e == null)
         browser.htmlOnlyItem.setSelected (! EntryTree.showAll);
   }
}
