/*
 * Background task that decodes the pending static data into the editor's items using its codec. It
 * then messages the handler: what 1 on success, or what 2 with the exception message on failure.
 */
package bin.editor;

import android.os.Message;
import android.util.Log;

final class ListTextEditorLoader implements Runnable {
    final ListTextEditor controller;

    ListTextEditorLoader(ListTextEditor listTextEditor) {
        controller = listTextEditor;
    }

    @Override
    public final void run() {
        try {
            controller.items.clear();
            controller.codec.load(controller.items, ListTextEditor.data);
            // data is cleared on both paths, so the raw input is not held after loading.
            ListTextEditor.data = null;
            Message msg = new Message();
            msg.what = 1;
            Log.d("list size", new StringBuilder(String.valueOf(controller.items.size())).toString());
            controller.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            ListTextEditor.data = null;
            Message msg2 = new Message();
            msg2.what = 2;
            msg2.obj = e.getMessage();
            controller.handler.sendMessage(msg2);
        }
    }
}
