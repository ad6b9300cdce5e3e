package zallarex;

/**
 * Resolved zip entry together with its base URL
 */
final class ResourceRef
{
   String prefix; // base URL for relative links
   /**
    * May hold a null ZipEntry when the link is only an anchor.
    */
   EntryLink entry;
}
