package zallarex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

/**
 * The connection to get a document or resource of the zip file via relative URL
 */
public final class ZipUrlConnection extends URLConnection
{
   /**
    * Compiled on the first style sheet read and reused afterwards.
    */
   private static Pattern urlPattern = null;
   private String contentType = null;

   // constructor

   ZipUrlConnection (URL url)
   {
      super (url);

      String prefix = "myp://D", s = url.toString();

      // Other URLs leave the content type null.
      if (! s.startsWith (prefix))
         return;

      int n = s.lastIndexOf ('.');
      String ext = n < 0 ? "" : s.substring (n+1).toLowerCase();

      if (ext.equals ("css")) {
         contentType = "text/css";
         return;
      }
      if (ext.equals ("bmp")) {
         contentType = "image/bmp";
         return;
      }

      contentType = guessContentTypeFromName (s);

      if (contentType == null || contentType.startsWith ("text"))
         contentType = "text/html";
   }

   // connect

   @Override
   public final void connect()
   {
   }

   // getContentType

   @Override
   public final String getContentType()
   {
      return contentType;
   }

   // getInputStream

   @Override
   public final InputStream getInputStream() throws IOException
   {
      // In help mode every resource gets the same bundled Icon.png stream.
      if (ZallaRex.helpMode)
         return getClass().getResourceAsStream("Icon.png");

      ResourceRef rr = lookup (getURL().toString(), true);

      if (rr != null)
         try
         {
            if ("text/css".equals (contentType)) {
               // Below view mode 3 each style sheet is replaced by an empty one.
               if (ZallaRex.viewMode < 3)
                  return new ByteArrayInputStream (new byte[0]);
               InputStream stream = ZallaRex.zipFile.getInputStream (rr.entry.entry);
               byte bytes[] = new byte[(int)rr.entry.entry.getSize()];

               try
               {
                  for (int i = 0; i != bytes.length; )
                     i += stream.read (bytes, i, bytes.length - i);
               }
               finally
               {
                  stream.close();
               }
               String text = new String (bytes);

               if (urlPattern == null)
                  urlPattern = Pattern.compile ("(?i)[\\s:]URL\\(\\s*+[\"']?+");

               text = urlPattern.matcher (text).replaceAll ("$0" + Matcher.quoteReplacement (rr.prefix));
               return new ByteArrayInputStream (text.getBytes());
            }

            if ("text/html".equals (contentType)) {
               String html = ZallaRex.instance.renderEntry (rr.entry.entry, rr.prefix);
               return new ByteArrayInputStream (html.getBytes());
            }

            return ZallaRex.zipFile.getInputStream (rr.entry.entry);
         }
         catch (Throwable t)
         {
            throw new IOException (t);
         }

      // With no entry found, the base URLConnection throws UnknownServiceException, which is an
      // IOException.
      return super.getInputStream();	// let it give IOException
   }

   // All myp:// URL's are resolved to the entry in the zip file
   static void installHandler()
   {
      // The JVM allows this factory to be set only once; a second call throws an Error.
      URL.setURLStreamHandlerFactory (new ResourceHandlerFactory());
   }

   public static EntryLink resolveEntry (String s)
   {
      ResourceRef rr = lookup (s, false);
      return rr == null ? null : rr.entry;
   }

   /**
    * Returns null for strings without the prefix or a '?', or naming an entry absent from
    * entriesByName; an empty name yields a ResourceRef with a null entry, as for anchor-only
    * links.
    */
   private static ResourceRef lookup (String s, boolean isResource)
   {
      if (! s.startsWith ("myp://D"))
         return null;

      int i, n, prefixLength = "myp://D".length();

      if ((n = s.indexOf ('?', prefixLength)) < 0)
         return null;

      String term, query, start = s.substring (prefixLength, n);
      // Only the relative part is lowercased here; a base built by buildBaseUrl is already
      // lowercase.
      String lower = s.substring (n + 1).toLowerCase();

      // each leading "../" strips one directory from the base path
      for (i = 0, term = start, n = term.length(); lower.regionMatches (false, i, "../", 0, 3); i += 3)
         if ((n = term.lastIndexOf ('/', n - 1)) < 0)
            n = 0;

      // Leading ./ segments are skipped as no-ops.
      for (; lower.regionMatches (false, i, "./", 0, 2); i += 2)
         ;

      query = (n == 0) ? lower.substring (i) : term.substring (0, n) + "/" + lower.substring (i);

      // split off the anchor
      String name = query, anchor = "";
      // The last '#' splits name from anchor, so x.html#s looks up x.html with anchor s.
      int hash = name.lastIndexOf ('#');

      if (hash >= 0)
      {
         anchor = name.substring (hash + 1);
         name = name.substring (0, hash);
      }

      ZipEntry entry;
      if ((entry = (ZipEntry) ZallaRex.entriesByName.get (name)) == null)
         if (name.length() > 0)
            return null;

      ResourceRef rr = new ResourceRef();
      rr.entry = new EntryLink (entry, anchor);

      // Only resource loads need the base URL, which rebases the resource's own relative
      // references.
      if (isResource)
         rr.prefix = buildBaseUrl (query);

      return rr;
   }

   public static String buildBaseUrl (String zipname)
   {
      int n = zipname.lastIndexOf ('/');
      String s = n < 0 ? "" : zipname.substring (0, n).toLowerCase();
      return "myp://D" + s + "?";
   }

   public static String stripQuery (String s) // removes any myp://D...? prefix
   {
      int n;

      if (! s.startsWith ("myp://D"))
         return s;
      if ((n = s.indexOf ('?')) < 0)
         return s;

      return s.substring (n + 1);
   }
}
