/*
 * Background thread for batch linking. For each name it publishes the name, asks the handler to
 * show it, runs createLink and appends failures one per line; at the end it posts
 * LinkFinishRunnable through the same handler.
 */
package unnamed;

final class LinkThread extends Thread {
    final LinkDialog dialog;
    private final String[] names;
    private final String sourceRoot;
    private final String targetRoot;

    LinkThread(LinkDialog linkDialog, String[] names, String sourceRoot, String targetRoot) {
        this.dialog = linkDialog;
        this.names = names;
        this.sourceRoot = sourceRoot;
        this.targetRoot = targetRoot;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.names.length; i++) {
            // currentName is written before the message is sent, so the handler shows this name or
            // a later one.
            this.dialog.currentName = this.names[i];
            this.dialog.handler.sendEmptyMessage(0);
            if (!LinkDialog.createLink(this.names[i], this.sourceRoot, this.targetRoot)) {
                this.dialog.failures.append(this.names[i]).append("\n");
            }
        }
        this.dialog.handler.post(new LinkFinishRunnable(this));
    }
}
