package zallarex;

/**
 * Creates a new browser object with the given arguments and shows it.
 * <p>
 * 
 * Thread: must be executed from SwingUtilities.invokeLater()
 */
final class MainLauncher implements Runnable {
    private String[] args;

    MainLauncher(String[] args) {
        this.args = args;
    }

    public final void run() {
        // Arguments are passed as given; the window is built and shown on the calling thread.
        new ZallaRex(args).setVisible(true);
    }
}
