/*
 * Puts the browser into view mode 0 when called from code with a null event or when its menu item
 * is selected.
 */
package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class SourceCodeAction
//
//   - sets viewing mode
//
////////////////////////////////////////////////////////////////////////

final class SourceCodeAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   SourceCodeAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      if (e == null || browser.sourceCodeItem.isSelected())
      {
         browser.setViewMode (0);

         // Only the null-event path ticks the item, since a menu click has already set it before
         // this runs.
         if (e == null)
            browser.sourceCodeItem.setSelected (true);
      }
   }
}
