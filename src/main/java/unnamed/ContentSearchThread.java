/*
 * Worker thread that runs the filtered content search from the options' start path, then sends
 * message 1 so the results are shown.
 */
package unnamed;

final class ContentSearchThread
extends Thread {
    final SearchTask owner;

    ContentSearchThread(SearchTask searchTask) {
        super();
        this.owner = searchTask;
    }

    @Override
    public final void run() {
        this.owner.searchDirContent(this.owner.owner.startPath);
        this.owner.handler.sendEmptyMessage(1);
    }
}
