package bin.editor;

final class StatusPoster implements Runnable {
  final ArscListDialogListener owner;

  StatusPoster(ArscListDialogListener owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Saves, then sends 12 (finish) on success, otherwise 13.
    this.owner.list.handler.sendEmptyMessage(this.owner.list.saveArsc() ? 12 : 13);
  }
}
