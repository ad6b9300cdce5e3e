/*
 * HTML editor kit whose view factory turns form inputs into FormSubmitView, and which holds the
 * browser reference those views use to place their dialogs.
 */
package zallarex;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

////////////////////////////////////////////////////////////////////////
//
// class ZipEditorKit
//
//   - editor kit replacement for Form Submit
//
////////////////////////////////////////////////////////////////////////

final class ZipEditorKit extends HTMLEditorKit
{
   final ZallaRex browser;

   // constructor

   ZipEditorKit (ZallaRex browser)
   {
      this.browser = browser;
   }

   // getViewFactory

   @Override
   public final ViewFactory getViewFactory()
   {
      // A new factory is built on each call; each holds only this kit.
      return new FormViewFactory (this);
   }
}
