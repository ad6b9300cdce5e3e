package zallarex;

/**
 * A link or anchor tag that HtmlTextFormatter.render inserts into the text at a source index.
 */
final class Segment {
    String text; // Tag text to insert
    int start; // Source index the tag goes before
    int kind; // 0 inside "<a " tags only, 1 inside any tag, 2 always

    Segment(HtmlTextFormatter formatter) {
    }
}
