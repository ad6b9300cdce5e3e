/*
 * When this pane gains a non-empty selection, collapses the selection in the TextFinder last
 * marked current and marks this pane current instead.
 */
package zallarex;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

////////////////////////////////////////////////////////////////////////
//
// class CaretSelectionListener
//
//   - used by TextFinder to detect selection changes
//
////////////////////////////////////////////////////////////////////////

final class CaretSelectionListener implements CaretListener
{
   private TextFinder page;

   // constructor

   CaretSelectionListener (TextFinder page)
   {
      this.page = page;
   }

   // caretUpdate

   public final void caretUpdate (CaretEvent ce)
   {
      // A caret move that leaves no selection changes nothing, so TextFinder.current still names
      // the last pane that had one.
      if (page.textComponent.getSelectionEnd() == page.textComponent.getSelectionStart())
         return;  // no selection in this text pane

      if (TextFinder.current != null && TextFinder.current != page)
      {
         // Setting the end to the start collapses the old pane's selection without moving its
         // start.
         TextFinder.current.textComponent.setSelectionEnd (TextFinder.current.textComponent.getSelectionStart());
      }

      TextFinder.current = page;
   }
}
