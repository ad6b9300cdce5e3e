package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class ModeThreeAction
//
//   - sets viewing mode
//
////////////////////////////////////////////////////////////////////////

final class ModeThreeAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   ModeThreeAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      if (e == null || browser.displayAsMeantItem.isSelected())
      {
         browser.setViewMode (3);

         if (e == null)
            browser.displayAsMeantItem.setSelected (true);
      }
   }
}
