/*
 * Writes edited strings back to a file on a background thread. It reports 1 on success, or 0 on
 * any failure, to the given handler.
 */
package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;

final class SaveThread extends Thread {

    @Override
    public void run() {
	try {
	    rewriter.setStrings(strings);
	    rewriter.write(true);
	    // The old file is first renamed to its path plus ".bak", for example "classes.dex" to
	    // "classes.dex.bak". The new bytes are then written to the original path.
	    file.renameTo(new File((new StringBuilder()).append(file.getPath()).append(".bak").toString()));
	    FileOutputStream fos = new FileOutputStream(file);
	    try {
		fos.write(rewriter.bytes);
		fos.flush();
	    } finally {
		fos.close();
	    }
	    handler.sendEmptyMessage(1);
	} catch (Throwable e) {
	    handler.sendEmptyMessage(0);
	}
    }

    SaveThread(DexStringsSource source, DexRewriter rewriter, String[] strings, File file, Handler handler) {
	super();
	this.source = source;
	this.rewriter = rewriter;
	this.strings = strings;
	this.file = file;
	this.handler = handler;
    }

    private final DexRewriter rewriter;
    private final String strings[];
    private final File file;
    private final Handler handler;

    final DexStringsSource source;
}
