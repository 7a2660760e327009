/*
 * Receives the outcome of a choice dialog: either a selected index or a cancel.
 */
package unnamed;

public interface ChoiceCallback {
    void onCancel();

    void onSelect(int selectedItemIndex);
}
