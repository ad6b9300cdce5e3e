package zallarex;

/**
 * Creates a new browser object with the given arguments and shows it.
 * <p>
 * 
 * Thread: must be executed from SwingUtilities.invokeLater()
 */
final class MainLauncher implements Runnable {
    private String[] s;

    MainLauncher(String[] s) {
        this.s = s;
    }

    public final void run() {
        // Arguments are passed as given; the window is built and shown on the calling thread.
        new ZallaRex(s).setVisible(true);
    }
}
