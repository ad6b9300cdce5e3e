/*
 * A search position made of a TextFinder page and an offset into its lowercased text. Pages are
 * walked through each TextFinder's parent link, so a search starts on the attached page and
 * continues down the chain until it finds a match or runs out of pages. An offset of -1 marks the
 * cursor as unset.
 */
package zallarex;

////////////////////////////////////////////////////////////////////////
//
// class SearchCursor
//
//   - represents a text position
//
////////////////////////////////////////////////////////////////////////

public final class SearchCursor
{
   private TextFinder page;
   private int offset;

   // reset

   public final void reset()
   {
      page = null;
      offset = -1;
   }

   // isUnset

   public final boolean isUnset()
   {
      if (offset < 0)
         return true;
      else
         return false;
   }

   // attach

   public final void attach (TextFinder tf)
   {
      // The page's lowercase copy is refreshed here, before any search reads it.
      page = tf;
      page.updateLowerText();
      offset = 0;
   }

   // copyFrom

   public final void copyFrom (SearchCursor sc, String s)
   {
      page = sc.page;
      offset = sc.offset;

      if (s != null)
         page.selectRange (offset, s.length());
   }

   // isAttached

   public final boolean isAttached()
   {
      if (page != null)
         return true;
      else
         return false;
   }

   // advance - advances one character

   public final boolean advance()
   {
      // The offset may equal the text length, one past the last character; with 10 characters,
      // offsets 0 to 10 stay on the page and 11 moves on.
      if (++offset > page.lowerText.length())
         return moveToNextPage();
      else
         return true;
   }

   // moveToNextPage - advances to first position in next page

   private boolean moveToNextPage()
   {
      if ((page = page.parent) == null)
         return false;

      page.updateLowerText();
      offset = 0;
      return true;
   }

   // findNext - moves to next occurrence

   public final boolean findNext (String s)
   {
      int startPos = offset;
      TextFinder startPage = page;

      while (page != null)
      {
         try
         {
            // A miss returns -1; moveToNextPage then sets the offset to 0 on the parent page, or
            // nulls the page so the loop ends.
            offset = page.lowerText.indexOf (s, offset);

            if (offset >= 0)
            {
               page.selectRange (offset, s.length());
               return true;
            }
         }
         catch (Throwable t)
         {
         }

         moveToNextPage();
      }

      // can't move => go back to original
      offset = startPos;
      // On failure both page and offset return to where the search started, leaving the position
      // unchanged.
      page = startPage;
      return false;
   }
}
