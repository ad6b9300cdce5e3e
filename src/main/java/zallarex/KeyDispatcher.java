/*
 * Global key hook with two modes. While the find dialog is visible it handles key releases itself:
 * closing the dialog, repeating or restoring the search, or re-running the search after any other
 * key. Otherwise it looks the keystroke up in ZallaRex.keyBindings and fires the bound action with
 * a null event, which the actions read as a key press.
 */
package zallarex;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

////////////////////////////////////////////////////////////////////////
//
// class KeyDispatcher
//
//   - does global keyboard handling
//
////////////////////////////////////////////////////////////////////////

public final class KeyDispatcher implements KeyEventDispatcher
{
   // dispatchKeyEvent

   public final boolean dispatchKeyEvent (KeyEvent ke)
   {
      FindDialog fd;

      if ((fd = ZallaRex.findDialog) != null && fd.isVisible())
      {
         // Only releases are handled, so by then the press and typed events have already reached
         // the search field.
         if (ke.getID() == KeyEvent.KEY_RELEASED)
         {
            // When focus is elsewhere, Ctrl+C is copied by hand and the dialog is brought back in
            // front.
            if (! fd.isActive())
            {
               if (ke.getKeyCode() == KeyEvent.VK_C && ke.isControlDown())
                  TextFinder.copySelection();      // could be ^C => manual copy
               fd.toFront();
            }

            switch (ke.getKeyCode())
            {
               case KeyEvent.VK_ENTER:
               case KeyEvent.VK_ESCAPE:
                  ZallaRex.closeFindDialog();
                  break;

               case KeyEvent.VK_F3:
                  if (ZallaRex.searchText.length() != 0 && fd.getSearchText().length() == 0)
                  {
                     // F3 after escape undos the clearing
                     fd.setSearchText (ZallaRex.searchText);
                     ZallaRex.instance.searchChanged (ZallaRex.searchText);
                  }
                  else
                     ZallaRex.instance.runSearch();
                  break;

               default:
                  // any other key => update the search
                  ZallaRex.instance.searchChanged (fd.getSearchText());
                  // Returning false lets the key event continue to its normal target.
                  return false;
            }

            return true;
         }
      }
      else
      {
         KeyStroke ks;
         Action action;

         // ignore plain single modifiers etc
         if ((ks = KeyStroke.getKeyStrokeForEvent (ke)) != null)
         {
            if ((action = (Action)ZallaRex.keyBindings.get (ks)) != null)
            {
               if (action.isEnabled())
                  action.actionPerformed (null); // null => invoked by key
               // A bound key is consumed even when its action is disabled.
               return true;                  // assume ok
            }
         }
      }

      return false;    // do normal processing
   }
}
