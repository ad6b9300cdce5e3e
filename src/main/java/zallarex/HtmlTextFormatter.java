/*
 * Turns plain or HTML source text into a complete HTML page in which tags, comments and entities
 * get colored spans and chosen attribute or CSS url values become links. The constructor patches
 * the parser's html32 DTD with extra entities and compiles the patterns. render runs in two
 * passes. It first builds an ordered list of Segment inserts, each an anchor fragment with a text
 * offset and a kind. It then walks every special character, copying the text between them, writing
 * the segments that are due and replacing the character through escapeChar. The two methods share
 * spanState, inComment, inAnchor and outPos, which render resets at the start of each call.
 */
package zallarex;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Converts HTML/text source into highlighted HTML for display.
 */

public final class HtmlTextFormatter {


    private Pattern attrPattern;
    private Pattern specialCharPattern;
    private Pattern cssUrlPattern;
    private Pattern styleTagPattern;


    /**
     * Highlighting state used by escapeChar: -1 is no highlighting, 0 is outside any span, 1 is
     * inside a tag span, 2 is inside an entity span and 3 is inside a comment span.
     */
    private int spanState;
    private boolean rawOutput;
    private boolean inAnchor;
    private boolean inComment;

    /**
     * Offset of the first text character not yet written to the output; escapeChar moves it past
     * every character it consumes.
     */
    private int outPos;


    public HtmlTextFormatter() {

        new ParserDelegator(); //load tag parser's class

        //"shy" is redefined with empty replacement text

        //declare HTML entites missing in "html32"
        try {
            // The entity changes below go into the DTD object returned for this name.
            DTD dtd = DTD.getDTD("html32");
            // defineEntity keeps an existing entry of the same name, so shy has to be removed
            // before it can be given new text.
            dtd.entityHash.remove("shy");
            dtd.defineEntity("shy", DTD.GENERAL | DTD.SDATA, new char[0]);
	        defineEntity(dtd, "OElig",    338);
	        defineEntity(dtd, "oelig",    339);
	        defineEntity(dtd, "Scaron",   352);
	        defineEntity(dtd, "scaron",   353);
	        defineEntity(dtd, "Yuml",     376);
	        defineEntity(dtd, "circ",     710);
	        defineEntity(dtd, "tilde",    732);
	        defineEntity(dtd, "ensp",    8194);
	        defineEntity(dtd, "emsp",    8195);
	        defineEntity(dtd, "thinsp",  8201);
	        defineEntity(dtd, "zwnj",    8204);
	        defineEntity(dtd, "zwj",     8205);
	        defineEntity(dtd, "lrm",     8206);
	        defineEntity(dtd, "rlm",     8207);
	        defineEntity(dtd, "ndash",   8211);
	        defineEntity(dtd, "mdash",   8212);
	        defineEntity(dtd, "lsquo",   8216);
	        defineEntity(dtd, "rsquo",   8217);
	        defineEntity(dtd, "sbquo",   8218);
	        defineEntity(dtd, "ldquo",   8220);
	        defineEntity(dtd, "rdquo",   8221);
	        defineEntity(dtd, "bdquo",   8222);
	        defineEntity(dtd, "dagger",  8224);
	        defineEntity(dtd, "Dagger",  8225);
	        defineEntity(dtd, "permil",  8240);
	        defineEntity(dtd, "lsaquo",  8249);
	        defineEntity(dtd, "rsaquo",  8250);
	        defineEntity(dtd, "euro",    8364);
	        defineEntity(dtd, "fnof",     402);
	        defineEntity(dtd, "Alpha",    913);
	        defineEntity(dtd, "Beta",     914);
	        defineEntity(dtd, "Gamma",    915);
	        defineEntity(dtd, "Delta",    916);
	        defineEntity(dtd, "Epsilon",  917);
	        defineEntity(dtd, "Zeta",     918);
	        defineEntity(dtd, "Eta",      919);
	        defineEntity(dtd, "Theta",    920);
	        defineEntity(dtd, "Iota",     921);
	        defineEntity(dtd, "Kappa",    922);
	        defineEntity(dtd, "Lambda",   923);
	        defineEntity(dtd, "Mu",       924);
	        defineEntity(dtd, "Nu",       925);
	        defineEntity(dtd, "Xi",       926);
	        defineEntity(dtd, "Omicron",  927);
	        defineEntity(dtd, "Pi",       928);
	        defineEntity(dtd, "Rho",      929);
     	    defineEntity(dtd, "Sigma",    931);
	        defineEntity(dtd, "Tau",      932);
	        defineEntity(dtd, "Upsilon",  933);
	        defineEntity(dtd, "Phi",      934);
	        defineEntity(dtd, "Chi",      935);
	        defineEntity(dtd, "Psi",      936);
	        defineEntity(dtd, "Omega",    937);
	        defineEntity(dtd, "alpha",    945);
	        defineEntity(dtd, "beta",     946);
	        defineEntity(dtd, "gamma",    947);
	        defineEntity(dtd, "delta",    948);
	        defineEntity(dtd, "epsilon",  949);
	        defineEntity(dtd, "zeta",     950);
	        defineEntity(dtd, "eta",      951);
	        defineEntity(dtd, "theta",    952);
	        defineEntity(dtd, "iota",     953);
	        defineEntity(dtd, "kappa",    954);
	        defineEntity(dtd, "lambda",   955);
	        defineEntity(dtd, "mu",       956);
	        defineEntity(dtd, "nu",       957);
	        defineEntity(dtd, "xi",       958);
	        defineEntity(dtd, "omicron",  959);
	        defineEntity(dtd, "pi",       960);
	        defineEntity(dtd, "rho",      961);
	        defineEntity(dtd, "sigmaf",   962);
	        defineEntity(dtd, "sigma",    963);
	        defineEntity(dtd, "tau",      964);
	        defineEntity(dtd, "upsilon",  965);
	        defineEntity(dtd, "phi",      966);
	        defineEntity(dtd, "chi",      967);
	        defineEntity(dtd, "psi",      968);
	        defineEntity(dtd, "omega",    969);
	        defineEntity(dtd, "thetasym", 977);
	        defineEntity(dtd, "upsih",    978);
	        defineEntity(dtd, "piv",      982);
     	    defineEntity(dtd, "bull",    8226);
	        defineEntity(dtd, "hellip",  8230);
	        defineEntity(dtd, "prime",   8242);
	        defineEntity(dtd, "Prime",   8243);
	        defineEntity(dtd, "oline",   8254);
	        defineEntity(dtd, "frasl",   8260);
	        defineEntity(dtd, "weierp",  8472);
	        defineEntity(dtd, "image",   8465);
	        defineEntity(dtd, "real",    8476);
	        defineEntity(dtd, "trade",   8482);
	        defineEntity(dtd, "alefsym", 8501);
	        defineEntity(dtd, "larr",    8592);
     		defineEntity(dtd, "uarr",    8593);
	        defineEntity(dtd, "rarr",    8594);
	        defineEntity(dtd, "darr",    8595);
	        defineEntity(dtd, "harr",    8596);
	        defineEntity(dtd, "crarr",   8629);
	        defineEntity(dtd, "lArr",    8656);
	        defineEntity(dtd, "uArr",    8657);
	        defineEntity(dtd, "rArr",    8658);
	        defineEntity(dtd, "dArr",    8659);
	        defineEntity(dtd, "hArr",    8660);
	        defineEntity(dtd, "forall",  8704);
	        defineEntity(dtd, "part",    8706);
	        defineEntity(dtd, "exist",   8707);
	        defineEntity(dtd, "empty",   8709);
	        defineEntity(dtd, "nabla",   8711);
	        defineEntity(dtd, "isin",    8712);
	        defineEntity(dtd, "notin",   8713);
	        defineEntity(dtd, "ni",      8715);
	        defineEntity(dtd, "prod",    8719);
	        defineEntity(dtd, "sum",     8721);
	        defineEntity(dtd, "minus",   8722);
	        defineEntity(dtd, "lowast",  8727);
	        defineEntity(dtd, "radic",   8730);
	        defineEntity(dtd, "prop",    8733);
	        defineEntity(dtd, "infin",   8734);
	        defineEntity(dtd, "ang",     8736);
	        defineEntity(dtd, "and",     8743);
	        defineEntity(dtd, "or",      8744);
	        defineEntity(dtd, "cap",     8745);
	        defineEntity(dtd, "cup",     8746);
	        defineEntity(dtd, "int",     8747);
	        defineEntity(dtd, "there4",  8756);
	        defineEntity(dtd, "sim",     8764);
	        defineEntity(dtd, "cong",    8773);
	        defineEntity(dtd, "asymp",   8776);
	        defineEntity(dtd, "ne",      8800);
	        defineEntity(dtd, "equiv",   8801);
	        defineEntity(dtd, "le",      8804);
	        defineEntity(dtd, "ge",      8805);
	        defineEntity(dtd, "sub",     8834);
	        defineEntity(dtd, "sup",     8835);
	        defineEntity(dtd, "nsub",    8836);
	        defineEntity(dtd, "sube",    8838);
	        defineEntity(dtd, "supe",    8839);
	        defineEntity(dtd, "oplus",   8853);
	        defineEntity(dtd, "otimes",  8855);
	        defineEntity(dtd, "perp",    8869);
	        defineEntity(dtd, "sdot",    8901);
	        defineEntity(dtd, "lceil",   8968);
	        defineEntity(dtd, "rceil",   8969);
	        defineEntity(dtd, "lfloor",  8970);
	        defineEntity(dtd, "rfloor",  8971);
	        defineEntity(dtd, "lang",    9001);
	        defineEntity(dtd, "rang",    9002);
	        defineEntity(dtd, "loz",     9674);
	        defineEntity(dtd, "spades",  9824);
	        defineEntity(dtd, "clubs",   9827);
	        defineEntity(dtd, "hearts",  9829);
	        defineEntity(dtd, "diams",   9830);
        }
        catch(Throwable t) {
            //entities are optional, the default DTD is used as it is
        }

        // Groups 2 to 5 are NAME, ID, SRC and HREF. A quoted value lands in group 8 without its
        // quotes, and an unquoted one lands in group 9. The name must follow whitespace, so '
        // href="a.html"' sets group 5 with group 8 as a.html, while ' xhref=a' does not match.
        attrPattern = Pattern.compile("(?i)[\\s]((NAME)|(ID)|(SRC)|(HREF))=((\"([^\"]*+)\")|([^\"\\s>]*+))");
        // These are the characters escapeChar handles; all other characters are copied unchanged
        // in runs.
        specialCharPattern = Pattern.compile("[<>&;\"\r\n]");
        // Needs whitespace or a colon before URL. Group 1 stops at the first ')', quote or space,
        // e.g. ' url("a.png")' gives a.png.
        cssUrlPattern = Pattern.compile("(?i)[\\s:]URL\\s*+\\(\\s*+[\"']?+(.*?)[\\)\"'\\s]");
        // Group 1 marks a STYLE opening tag, group 3 holds a url the same way as cssUrlPattern's
        // group 1, and group 4 marks the closing tag.
        styleTagPattern = Pattern.compile("(?i)(<STYLE\\W)|([\\s:]URL\\s*+\\(\\s*+[\"']?+(.*?)[\\)\"'\\s])|(</STYLE>)");
    }

    /**
     * Maps the entity name to the single character with the given code.
     */
    private static void defineEntity(DTD dtd, String name, int unicode) {
        dtd.defEntity(name, DTD.GENERAL | DTD.CDATA, unicode);
    }


    /**
     * Returns the whole page for text. Mode 0 links attribute values and style urls and highlights
     * markup. Mode 1 only highlights. Mode 3 links CSS urls. Mode 2 writes a bare body. Modes 4
     * and 5 only set a background color. rawOutput keeps '&' unescaped, and urlPrefix is put
     * before every link target.
     */
    public final String render(String text, int mode, boolean rawOutput, String urlPrefix) {

        this.rawOutput = rawOutput;
        Matcher m;
        // Segments must stay sorted by start offset, since the output pass walks them with a
        // single index.
        Vector segments = new Vector();

        if (mode==3) {

            //links for url(...) references
            m = cssUrlPattern.matcher(text);
            while (m.find()) {

                Segment s = new Segment(this);
                segments.add(s);
                // Each url gets an opening and a closing anchor around group 1. Matches come in
                // text order, so the pairs are appended already sorted. Kind 2 is written
                // everywhere.
                s.text = "<a href=\"" + urlPrefix + m.group(1) + "\">";
                s.start = m.start(1);
                s.kind = 2;
                s = new Segment(this);
                segments.add(s);
                s.text = "</a>";
                s.start = m.end(1);
                s.kind = 2;
            }
        }
        else if (mode==0) {

            m = attrPattern.matcher(text);
            while (m.find()) {

                Segment s = new Segment(this);
                segments.add(s);

                String href;
                int hrefStart, hrefEnd;
                // An unquoted value is used as is. A quoted one is trimmed for the link target,
                // but its offsets still span the untrimmed text between the quotes.
                if ((href = m.group(9))!=null) {
                    hrefStart = m.start(9);
                    hrefEnd = m.end(9);
                }
                else {
		            href = m.group(8).trim();
                    hrefStart = m.start(8);
                    hrefEnd = m.end(8);
                }

		        // NAME gives a name anchor at the attribute name with kind 0, which is only
		        // written inside an <a tag. ID gives the same anchor with kind 1, which is written
		        // in any tag.
		        if (m.group(2)!=null) {
                    s.text = "<a name=\"" + href + "\"></a>";
                    s.start = m.start(2);
                    s.kind = 0;
                }
		        else if (m.group(3)!=null) {
                    s.text = "<a name=\"" + href + "\"></a>";
                    s.start = m.start(3);
                    s.kind = 1;
                }
		        else {
                    // SRC and HREF wrap the value itself in a link, e.g. ' src=x.png' puts the
                    // opening anchor before x and the closing one after g.
                    s.text = "<a href=\"" + urlPrefix + href + "\">";
                    s.start = hrefStart;
                    s.kind = 1;
                    s = new Segment(this);
                    segments.add(s);
                    s.text = "</a>";
                    s.start = hrefEnd;
                    s.kind = 1;
                }
            }

            // Only urls between a STYLE opening and closing tag are linked; a url outside them is
            // skipped.
            boolean inStyle = false;
            m = styleTagPattern.matcher(text);
            while (m.find()) {

		        if (m.group(1)!=null) {
                    inStyle = true;
                }
		        else if (m.group(4)!=null) {
                    inStyle = false;
                }
                else if (inStyle) {

                    int hrefStart = m.start(3);
                    int hrefEnd = m.end(3);
                    boolean wasAnchor = false;

                    //first segment after the url decides whether it is already inside a link
                    int i = -1;
                    // The loop leaves i at the first segment starting after the url, or at the
                    // list size when there is none. That index is where the new pair is inserted,
                    // which keeps the order.
                    while (++i < segments.size()) {

                        Segment s = (Segment) segments.get(i);
                        if (s.start > hrefStart) {
                            // A closing anchor there, or an insert starting before the url's end,
                            // means the url already lies inside or overlaps a link from the
                            // attribute pass, so no second link is made.
                            if (s.text.equals("</a>") || (s.start < hrefEnd))
                                wasAnchor = true;
                            break;
                        }
                    }

                    if (!wasAnchor) {
                        Segment s = new Segment(this);
                        segments.add(i, s);
                        s.text = "<a href=\"" + urlPrefix + m.group(3) + "\">";
                        s.start = hrefStart;
                        s.kind = 2;
                        s = new Segment(this);
                        segments.add(i+1, s);
                        s.text = "</a>";
                        s.start = hrefEnd;
                        s.kind = 2;
                    }
                }
            }
        }

	    // A sentinel start of Integer.MAX_VALUE is never reached by next, which is at most the
	    // text length, so the output loop stops on it without a bounds check.
	    Segment dummyEnd = new Segment(this);
        dummyEnd.start = Integer.MAX_VALUE;
	    segments.add(dummyEnd);

        // Only modes 0 and 1 highlight tags, comments and entities. With -1, '<' becomes a plain
        // &lt;.
        spanState = ((mode==0)||(mode==1)) ? 0 : -1;
	    inComment = false;

        m = specialCharPattern.matcher(text);
        int i = 0;
        // s is the next segment due; with no inserts it is the sentinel.
        Segment s = (Segment) segments.get(0);
	    int next;
        StringBuilder ret = new StringBuilder("<html>");

        if (mode == 2) {
            ret.append("<body>");
        }
        else {
            ret.append("<head><STYLE TYPE=\"text/css\" MEDIA=screen>\n ");
            switch (mode) {
                case 0:
                    ret.append("span.all { background-color: #FFEEDD; }\n"+
                               "span.e { background-color: #FFDDCC; }\n"+
                               "span.c { background-color: #DDDDCC; }\n"+
                               "span.ct { background-color: #E8E8C8; }\n"+
                               "span.t { background-color: #E8E8E8; }\n");
                    break;
                case 1:
                    ret.append("span.all { background-color: #EEFFDD; }\n"+
                               "span.e { background-color: #DDFFCC; }\n"+
                               "span.c { background-color: #CCDDDD; }\n"+
                               "span.ct { background-color: #E8E8C8; }\n"+
                               "span.t { background-color: #E8E8E8; }\n");
                    break;
                case 5:
                    ret.append("span.all { background-color: #FFCCCC; }\n");
                    break;
                case 4:
                    ret.append("span.all { background-color: #EEEEFF; }\n");
                    break;
                case 3:
                    ret.append("span.all { background-color: #EEFFEE; }\n");
                    break;
            }
            ret.append("</style></head><body><span class=all><code>");
        }
        outPos = 0;

        while (true) {
            try {
                // After the last special character, next is the text length, so the remaining
                // segments and the tail of the text are flushed before leaving.
                boolean lastRange = !m.find();
                next = (lastRange) ? text.length() : m.start();
                // Every segment starting at or before next is handled before the special character
                // at next, so an anchor at the same offset as '<' is written ahead of its escape.
                // Segments that fail the test are passed over and dropped.
                while (next >= s.start) {
                    //kind 2 is always linked, the others only inside a tag
                    if ((s.kind == 2) || (spanState == 1) &&
                        ((s.kind == 1) || inAnchor)) {
                        // By operator precedence the test reads: kind 2, or inside a tag with kind
                        // 1 or an open <a tag. The text up to the insert is copied first, so the
                        // insert lands at its offset.
                        ret.append(text, outPos, s.start);
                        outPos = s.start;
                        ret.append(s.text);
                    }
                    i++;
                    s = (Segment) segments.get(i);
                }

                ret.append(text, outPos, next);

                if (lastRange)
                    break;
                // escapeChar moves outPos past the character, and past the indentation after a
                // line break, so the next copy starts behind them.
                ret.append(escapeChar(text, next));
	        }
	        catch (Exception ex) {
                //the failing character is dropped and scanning goes on
            }
        }

        // Mode 2 opened no code span, so only the body and page are closed.
        if (mode != 2)
            ret.append("</code></span>");
        ret.append("</body></html>");

        return ret.toString();
    }


    /**
     * Returns the HTML for the special character at pos and updates the shared span state and
     * outPos. It reads ahead in text but never changes it.
     */
    private String escapeChar(String text, int pos) {

        String ret;
        // The character itself is consumed here; the line break case moves outPos further.
        outPos = pos+1;

        switch (text.charAt(pos)) {

            case ';':
                // Directly adjacent entities share one span: in "&lt;&gt;" the first ';' is
                // followed by '&', so the span stays open.
                if (spanState == 2) {
                    pos++;
                    if ((pos < text.length()) && (text.charAt(pos)  == '&'))
                        return ";";

                    spanState = 0;
                    return ";</span>";
                }
                return ";";
            case '&':
                // An entity span opens only from plain text, so an '&' inside a tag or comment is
                // escaped without a new span. With rawOutput the '&' stays, so the entity shows as
                // its character.
                if (spanState == 0) {
                    spanState = 2;
                    return (rawOutput) ? "<span class=e>&" : "<span class=e>&amp;";
                }
                else {
                    return (rawOutput) ? "&" : "&amp;";
                }

            case '<':

        	    // With highlighting off, '<' is only escaped and no state changes.
        	    if (spanState == -1)
        	        return "&lt;";

                // Every tag start clears inAnchor, so kind 0 inserts apply only up to the next
                // '<'.
                inAnchor = false;

                    // At least four characters must follow '<'. '<!--' starts a comment span and
                    // closes any span still open. inComment blocks a second start while a comment
                    // is open.
                    if (!inComment && text.length() > pos+4) {
                        if (text.regionMatches(pos+1, "!--", 0, 3)) {
                            inComment = true;
                            boolean prevStateNone = spanState==0;
                            spanState = 3;
                            return (prevStateNone) ? "<span class=c>&lt;" : "</span><span class=c>&lt;";
                        }
                    }


                    // A one-letter tag name a or A followed by a space sets inAnchor. For example,
                    // '<a href' sets it, but '<a>' and '<abbr ' do not.
                    if ((text.length() > pos+3) && (text.charAt(pos+2) == ' ')) {
                        char c = text.charAt(pos+1);
                        if (c=='A'||c=='a')
                            inAnchor = true;
                    }

                // A '<' already inside a tag span adds no new span.
                if (spanState == 1)
                    return "&lt;";

                ret = (spanState == 0) ? "" : "</span>";
                spanState = 1;
                // Tags inside a comment get class ct instead of t.
                return ret + ((inComment) ? "<span class=ct>&lt;" : "<span class=t>&lt;");

            case '>':
                if (inComment) {
                    // '-->' ends the comment and its span and returns to plain text.
                    if (text.substring(pos-2, pos).equals("--")) {
                        inComment = false;
                        inAnchor = false;
                        spanState = 0;
                        return "&gt;</span>";
                    }
                }

                if (spanState == 1) {
                    pos++;
                    // A '>' directly followed by '<' keeps the span open, so adjacent tags like
                    // '</b><i>' share one span.
                    if ((pos < text.length()) && (text.charAt(pos)  == '<')) {
        	            return "&gt;";
        	        }

                    // A tag inside a comment hands back to the comment span.
                    if (inComment) {
                        spanState = 3;
                        return "&gt;</span><span class=c>";
                    }
                    spanState = 0;
                    return "&gt;</span>";
                }
                // A '>' outside a tag span is only escaped.
                return "&gt;";

            case '\r':
                // A CR at the end of the text gives a break. A CR before LF gives nothing, so the
                // LF makes the only break.
                if (++pos == text.length())
                    return "<br>";
                if (text.charAt(pos) == '\n')
                    return "";
                //a lone CR is handled like LF
                pos--;
            case '\n':
                ret = "<br>";
                boolean space = false;

                // Indentation of the next line: spaces alternate &nbsp; and ' ' so HTML keeps
                // their width. A tab adds four positions and keeps the alternation, e.g. "\n  x"
                // gives "<br>&nbsp; ". outPos++ marks each consumed character as written.
                while (++pos < text.length()) {

                    switch (text.charAt(pos)) {

                        case '\t':
                            ret += space ? " &nbsp; &nbsp;" : "&nbsp; &nbsp; ";
                            break;
                        case ' ':
                            ret += space ? " " : "&nbsp;";
                            space = !space;
                            break;
                        default:
                            return ret;
                    }
                    outPos++;
                }
                return ret;

            case '"':
                return "&quot;";
        }

        //should never get here
        return null;
    }
}
