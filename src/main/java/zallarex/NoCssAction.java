/*
 * Puts the browser into view mode 2 when its menu item ends up selected or when the action is
 * called with a null event.
 */
package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class NoCssAction
//
//   - sets viewing mode
//
////////////////////////////////////////////////////////////////////////

final class NoCssAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   NoCssAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      if (e == null || browser.noCssItem.isSelected())
      {
         browser.setViewMode (2);

         // With no event, no menu click has ticked the item, so it is selected here to keep the
         // menu in step with the mode.
         if (e == null)
            browser.noCssItem.setSelected (true);
      }
   }
}
