/*
 * Switches the browser to view mode 1 from the menu item or a key binding.
 */
package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class SemiSourceAction
//
//   - sets viewing mode
//
////////////////////////////////////////////////////////////////////////

final class SemiSourceAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   SemiSourceAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      // From the menu the mode changes only when the item is now selected; a key binding passes a
      // null event, always sets the mode and then ticks the menu item to match.
      if (e == null || browser.semiSourceItem.isSelected())
      {
         browser.setViewMode (1);

         if (e == null)
            browser.semiSourceItem.setSelected (true);
      }
   }
}
