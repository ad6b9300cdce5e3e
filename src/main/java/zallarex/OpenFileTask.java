/*
 * Runnable that passes its file and a null second argument to openZip on ZallaRex.instance.
 */
package zallarex;

import java.io.File;

final class OpenFileTask implements Runnable {

    private File file;

    public OpenFileTask(File file) {
        this.file = file;
    }

    public final void run() {

        ZallaRex.instance.openZip(file, null);
    }
}
