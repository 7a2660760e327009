package bin.editor;

final class StatusPoster implements Runnable {
  final ArscListDialogListener owner;

  StatusPoster(ArscListDialogListener owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Sends 12 while the list reports running, otherwise 13.
    this.owner.list.iconHelper.sendEmptyMessage(this.owner.list.isRunning() ? 12 : 13);
  }
}
