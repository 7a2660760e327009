/*
 * Asks the media scanner to rescan one file path, using Main.instance as context, with no MIME
 * types and no completion callback.
 */
package bin.edit.text;

import android.media.MediaScannerConnection;

import bin.editor.Main;

import java.io.File;

/**
 * Tells the system that a file was written, renamed, moved or deleted, so that its media index
 * follows.
 */
public final class FileChangeNotifier {

	public static void notifyChanged(File file) {
		MediaScannerConnection.scanFile(Main.instance, new String[]{file.getPath()}, null, null);
	}
}
