/*
 * Steps the shared history list one entry back and shows it, or in help mode re-shows the current
 * item instead; the browser's historyIndex is the cursor into that list.
 */
package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class BackAction
//
//   - goes back in history list
//
////////////////////////////////////////////////////////////////////////

final class BackAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   BackAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      if (ZallaRex.helpMode && ZallaRex.currentItem != null)
      {
         browser.showHistoryItem (ZallaRex.currentItem, true);
         return;
      }

      if (browser.historyIndex < 1)
         return;

      // Pre-decrement: at index 3 the index becomes 2 first, so showHistoryItem runs with the
      // cursor already on the entry it shows.
      EntryLink el = (EntryLink)ZallaRex.history.get (--browser.historyIndex);
      browser.showHistoryItem (el, false);
   }
}
