/*
 * A Runnable that saves through the given ArscList and hands the outcome to the list's handler as
 * one empty message.
 */
package bin.editor;

// Reports the result of saveArsc() to the handler: 14 on success, 13 otherwise
final class ArscSaveTask implements Runnable {
  final ArscList list;

  ArscSaveTask(ArscList list) {
    this.list = list;
  }

  @Override
  public final void run() {
    // Only the message code crosses to the handler, which decides what 13 and 14 show.
    this.list.handler.sendEmptyMessage(this.list.saveArsc() ? 14 : 13);
  }
}
