/*
 * Moves the browser's historyIndex one step forward in the shared history list and shows that
 * entry; at the last entry it does nothing.
 */
package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class ForwardAction
//
//   - goes forward in the history list
//
////////////////////////////////////////////////////////////////////////

final class ForwardAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   ForwardAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      // With 5 entries the last index is 4, so index 4 returns here while index 3 advances to 4.
      if (browser.historyIndex + 1 >= ZallaRex.history.size())
         return;

      EntryLink el;
      el = (EntryLink)ZallaRex.history.get (++browser.historyIndex);
      browser.showHistoryItem (el, false);
   }
}
