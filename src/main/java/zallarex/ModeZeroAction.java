package zallarex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

////////////////////////////////////////////////////////////////////////
//
// class ModeZeroAction
//
//   - sets viewing mode
//
////////////////////////////////////////////////////////////////////////

final class ModeZeroAction extends AbstractAction
{
   private ZallaRex browser;

   // constructor

   ModeZeroAction (ZallaRex browser)
   {
      this.browser = browser;
   }

   // actionPerformed

   public final void actionPerformed (ActionEvent e)
   {
      if (e == null || browser.sourceCodeItem.isSelected())
      {
         browser.setViewMode (0);

         if (e == null)
            browser.sourceCodeItem.setSelected (true);
      }
   }
}
