/*
 * Confirmation callback that removes one user bookmark from a BookmarkPopup, by its list index,
 * when the user agrees; cancelling does nothing.
 */
package unnamed;

/**
 * 删除书签选项对话框回调函数
 */
final class DeleteBookmarkCallback extends DialogCallback {

    private final int index; // 要删除的书签的下标
    final BookmarkPopup popup;

    DeleteBookmarkCallback(BookmarkPopup popup, int index) {
	super();
	this.popup = popup;
	this.index = index;
    }

    @Override
    public boolean onConfirm() {
	popup.removeBookmark(index);
	return true;
    }

    @Override
    public void onCancel() {
    }
}
