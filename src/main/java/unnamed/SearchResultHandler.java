/*
 * Receives the search messages. What 0 shows currentPath as progress; any other value closes the
 * progress dialog and opens the results popup for the search options.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class SearchResultHandler
extends Handler {
    final SearchTask owner;

    SearchResultHandler(SearchTask searchTask) {
        super();
        this.owner = searchTask;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            this.owner.messageView.setText(this.owner.currentPath);
            return;
        }
        this.owner.dialog.dismiss();
        SearchDialog.resultsPopup.show(this.owner.owner);
    }
}
