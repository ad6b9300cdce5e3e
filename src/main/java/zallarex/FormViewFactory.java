/*
 * View factory that gives each INPUT element a FormSubmitView, so its submits open a dialog, and
 * leaves every other element to the standard HTML factory.
 */
package zallarex;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

////////////////////////////////////////////////////////////////////////
//
// class FormViewFactory
//
//   - builds a FormSubmitView
//
////////////////////////////////////////////////////////////////////////

final class FormViewFactory extends HTMLEditorKit.HTMLFactory
{
   final ZipEditorKit editorKit;

   // constructor

   FormViewFactory (ZipEditorKit editorKit)
   {
      this.editorKit = editorKit;
   }

   // create

   @Override
   public final View create (Element elem)
   {
      // Only INPUT is intercepted; SELECT and TEXTAREA keep the standard views. HTMLDocument
      // stores the element's HTML.Tag under NameAttribute, hence the identity check.
      if (elem.getAttributes().getAttribute (StyleConstants.NameAttribute) == HTML.Tag.INPUT)
         return new FormSubmitView (this, elem);
      else
         return super.create (elem);
   }
}
