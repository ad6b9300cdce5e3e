package zallarex;

import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

////////////////////////////////////////////////////////////////////////
//
// class AnchorScroller
//
//   - scrolls to anchor position
//
////////////////////////////////////////////////////////////////////////

public final class AnchorScroller
{
   /**
    * Shared 1x1 rectangle at the origin, used to scroll to the page start.
    */
   private static Rectangle highlightRect = new Rectangle (0, 0, 1, 1);
   private static HTML.Attribute nameAttribute = HTML.getAttributeKey ("name");
   private static HTML.Attribute idAttribute = HTML.getAttributeKey ("id");

   private AnchorScroller()
   {
   }

   // scrollToAnchor

   public static boolean scrollToAnchor (JEditorPane jep, int maxHeight, String text)
   {
      // 0 means both the page start and "no anchor found".
      int offset = 0;

      // Find the text position of the anchor

      if (text.length() > 0 && jep.getDocument() instanceof HTMLDocument)
      {
         HTMLDocument hd = (HTMLDocument) jep.getDocument();

         // search for anchor

         offset = findOffset (hd, HTML.Tag.A, nameAttribute, text);

         // if no anchor found, search for another tag with matching ID

         if (offset < 0)
         {
            // Fallback: every tag kind is searched for a matching id; the first hit in getAllTags
            // order wins.
            HTML.Tag tags[] = HTML.getAllTags();

            for (int i = 0; i < tags.length; i++)
               if ((offset = findOffset (hd, tags[i], idAttribute, text)) >= 0)
                  break;

            if (offset < 0)
               // no matching anchor - scroll to page start
               offset = 0;
         }
      }

      // move the caret to the anchor position

      if (offset > jep.getSelectionStart())
      {
         // Both branches leave an empty selection at offset; the order keeps start no greater than
         // end in between.
         jep.setSelectionEnd (offset);
         jep.setSelectionStart (offset);
      }
      else
      {
         jep.setSelectionStart (offset);
         jep.setSelectionEnd (offset);
      }

      // get a sensible rectangle

      Rectangle pos = highlightRect;

      // Offset 0 keeps the top-left rectangle; if modelToView fails the view also scrolls to the
      // top.
      if (offset != 0)
      {
         try
         {
            pos = jep.getUI().modelToView (jep, offset);
            // A tall rectangle makes the scroll bring the anchor near the top, not just into view.
            pos.height = maxHeight;
         }
         catch (Exception e)
         {
         }
      }

      jep.scrollRectToVisible (pos);
      // True only when the view scrolled away from the page start.
      return offset != 0;
   }

   // findOffset

   private static int findOffset (HTMLDocument hd, HTML.Tag start, HTML.Attribute attr, String text)
   {
      HTMLDocument.Iterator iter;

      // A null iterator means the document has no such tag.
      if ((iter = hd.getIterator (start)) == null)
         return -1;

      // loop through all start tags

      for (; iter.isValid(); iter.next())
      {
         // see if the current tag has a matching attribute

         AttributeSet as = iter.getAttributes();

         if (as != null)
         {
            String anchorText = (String) as.getAttribute (attr);

            // Case-insensitive; a tag without the attribute never matches.
            if (text.equalsIgnoreCase (anchorText))
               return iter.getStartOffset();
         }
      }

      // no matching anchor positions

      return -1;
   }
}
