/*
 * Callback for a MenuDialog row choice, given both the row position and its item id.
 */
package unnamed;

/**
 * Told which row of a MenuDialog was picked and the item id of that row.
 */
public interface OnToolSelectedListener {
  void onToolSelected(int position, int itemId);
}
