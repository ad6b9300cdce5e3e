package zallarex;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens every URL as a connection to an entry of the zip file.
 * <p>
 * 
 * Thread: any
 */
final class ZipStreamHandler extends URLStreamHandler {
    @Override
    protected final URLConnection openConnection(URL url) {
        return new ZipUrlConnection(url);
    }
}
