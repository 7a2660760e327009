/*
 * Handles messages as follows: code 1 shows Main's exit dialog, and 2 hides it. Code 5 hides it
 * and shows msg.obj, which must be a String, as an error. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;

final class MainHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 1:
	    Main.instance.showExitDialog();
	    break;
	case 2:
	    Main.instance.dismissExitDialog();
	    break;
	case 5:
	    Main.instance.dismissExitDialog();
	    Main.showError(Main.instance, (String) msg.obj);
	    break;
	}
    }
}
