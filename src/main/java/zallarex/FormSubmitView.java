/*
 * Form input view that sends nothing: both normal and image submits are rerouted to an information
 * dialog over the browser window showing the form data as FormView encodes it.
 */
package zallarex;

import javax.swing.JOptionPane;
import javax.swing.text.Element;
import javax.swing.text.html.FormView;

////////////////////////////////////////////////////////////////////////
//
// class FormSubmitView
//
//   - displays forms
//
////////////////////////////////////////////////////////////////////////

final class FormSubmitView extends FormView
{
   private FormViewFactory factory;

   // constructor

   FormSubmitView (FormViewFactory factory, Element elem)
   {
      super (elem);
      this.factory = factory;
   }

   // submitData

   @Override
   protected final void submitData (String data)
   {
      showSubmit (data);
   }

   // imageSubmit

   @Override
   protected final void imageSubmit (String data)
   {
      showSubmit (data);
   }

   // showSubmit

   private void showSubmit (String data)
   {
      // An empty data string gets a fixed message instead, so the dialog is never blank.
      JOptionPane.showMessageDialog (factory.editorKit.browser.getContentPane(),
         data.length() == 0 ? "Form content would be posted" : data, "Submit", JOptionPane.INFORMATION_MESSAGE);
   }
}
