/*
 * Worker thread that runs the name-only search from the options' start path, then sends message 1,
 * also after a cancel.
 */
package unnamed;

final class NameSearchThread
extends Thread {
    final SearchTask owner;

    NameSearchThread(SearchTask searchTask) {
        super();
        this.owner = searchTask;
    }

    @Override
    public final void run() {
        this.owner.searchDir(this.owner.owner.startPath);
        this.owner.handler.sendEmptyMessage(1);
    }
}
