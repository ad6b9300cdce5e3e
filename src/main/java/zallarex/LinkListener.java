package zallarex;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

////////////////////////////////////////////////////////////////////////
//
// class LinkListener
//
//   - handles hyperlinks
//
////////////////////////////////////////////////////////////////////////

public final class LinkListener implements HyperlinkListener
{
   /**
    * Pane under the mouse since the last ENTERED event, or null after EXITED; read when a #anchor
    * link is activated.
    */
   static Object hoverSource = null;

   public final void hyperlinkUpdate (HyperlinkEvent he)
   {
      String s = ZipUrlConnection.stripQuery (he.getDescription());
      Object source = he.getSource();

      if (he.getEventType() == HyperlinkEvent.EventType.ENTERED)
      {
         hoverSource = source;
         ZallaRex.instance.setStatus (s);
         return;
      }

      if (he.getEventType() == HyperlinkEvent.EventType.EXITED)
      {
         hoverSource = null;
         ZallaRex.instance.setStatus (" ");
         return;
      }

      if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      {
         try
         {
            int colon = s.indexOf (':');
            int hash;

            if ((hash = s.indexOf ('#')) == 0)
            {
               // If the event came from a text pane but another pane is the one hovered, the
               // anchor is applied to the hovered pane.
               if (ZallaRex.instance.isTextPane (source) && hoverSource != null && hoverSource != source)
                  source = hoverSource;    // use the pane the link was hovered in

               if (ZallaRex.instance.isTextPane (source))
               {
                  // The EntryLink carries no zip entry, only the anchor text after the '#'.
                  ZallaRex.instance.showHistoryItem (new EntryLink (null, s.substring (1)), false);
                  return;  // it's an internal link (within same doc)
               }

               // Other editor panes just scroll, using their own height as the height of the
               // target rectangle.
               if (source instanceof JEditorPane)
                  AnchorScroller.scrollToAnchor ((JEditorPane)source, ((JEditorPane)source).getHeight(), s.substring (1));

               return;
            }

            // For "mailto:x" the colon is at 6 with no '#', so it counts as a protocol; for
            // "page.html#a:b" the '#' at 9 comes before the colon at 11, so it is a relative link.
            if (colon > 0 && (hash < 0 || hash > colon)) // link with a protocol
            {
               // some other protocol => copy to clipboard

               StringSelection transfer = new StringSelection (s);
               Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
               clipboard.setContents (transfer, transfer);

               ZallaRex.instance.setStatus (s + " \u2192 clipboard");
               return;
            }

            EntryLink el;

            if ((el = ZipUrlConnection.resolveEntry (he.getDescription())) == null)
            {
               ZallaRex.instance.setStatus (s + " not found!");
               return;
            }

            ZallaRex.instance.showHistoryItem (el, false);
         }
         catch (Throwable t)
         {
            // Any failure, including an Error, goes to the browser's error display instead of
            // escaping to the event thread.
            ZallaRex.instance.showError (t);
         }
      }
   }
}
