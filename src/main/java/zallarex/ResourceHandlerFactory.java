package zallarex;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Factory returning a new stream handler for any protocol.
 * <p>
 * 
 * Thread: any
 */
final class ResourceHandlerFactory implements URLStreamHandlerFactory {
    public final URLStreamHandler createURLStreamHandler(String protocol) {
        // Every protocol gets a fresh ZipStreamHandler; the protocol name is never checked.
        return new ZipStreamHandler();
    }
}
