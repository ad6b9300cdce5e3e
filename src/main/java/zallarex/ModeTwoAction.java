package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class ModeTwoAction
//
//   - sets viewing mode
//
////////////////////////////////////////////////////////////////////////

final class ModeTwoAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   ModeTwoAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      if (e == null || browser.noCssItem.isSelected())
      {
         browser.setViewMode (2);

         if (e == null)
            browser.noCssItem.setSelected (true);
      }
   }
}
