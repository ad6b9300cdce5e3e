/*
 * Records which TextFinder last gained keyboard focus; when that finder is the one marked in
 * TextFinder.focused, it clears the mark and raises a visible find dialog back to the front.
 */
package zallarex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

////////////////////////////////////////////////////////////////////////
//
// class FocusTracker
//
//   - used by TextFinder to detect focus changes
//
////////////////////////////////////////////////////////////////////////

final class FocusTracker implements FocusListener
{
   private TextFinder finder;

   // constructor

   FocusTracker (TextFinder finder)
   {
      this.finder = finder;
   }

   // focusLost - not needed

   public final void focusLost (FocusEvent fe)
   {
   }

   // focusGained

   public final void focusGained (FocusEvent fe)
   {
      TextFinder.selectedField = finder;

      // Clearing the mark first means a later focus gain on the same finder does not raise the
      // dialog again.
      if (finder == TextFinder.focused)
      {
         TextFinder.setFocused (null);

         if (ZallaRex.findDialog != null && ZallaRex.findDialog.isVisible())
            ZallaRex.findDialog.toFront();
      }
   }
}
