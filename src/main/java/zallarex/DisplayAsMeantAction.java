/*
 * Puts the browser into view mode 3 when its menu item is selected, or whenever it is called with
 * a null event from code.
 */
package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class DisplayAsMeantAction
//
//   - sets viewing mode
//
////////////////////////////////////////////////////////////////////////

final class DisplayAsMeantAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   DisplayAsMeantAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      // A null event forces the switch; a menu event switches only if the click left the item
      // selected.
      if (e == null || browser.displayAsMeantItem.isSelected())
      {
         browser.setViewMode (3);

         if (e == null)
            browser.displayAsMeantItem.setSelected (true);
      }
   }
}
