/*
 * Runs saveArsc on the list behind an ArscListDialogListener and passes the outcome to that list's
 * handler as a single empty message.
 */
package bin.editor;

final class ArscSaveAndCloseTask implements Runnable {
  final ArscListDialogListener owner;

  ArscSaveAndCloseTask(ArscListDialogListener owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Saves, then sends 12 (finish) on success, otherwise 13.
    this.owner.list.handler.sendEmptyMessage(this.owner.list.saveArsc() ? 12 : 13);
  }
}
