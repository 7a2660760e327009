package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Opens an APK in a thread and keeps a StringExtractor for each binary XML file with strings
 * to translate (AndroidManifest.xml and res/**.xml). onOpened runs on the UI thread when at least
 * one was found; the reader then stays open for the save.
 */
abstract class ApkXmlLoadTask implements Runnable, Handler.Callback {
  final List extractors = new ArrayList();
  ZipReader reader;
  private File file;
  private WaitDialog dialog;
  private final Handler handler = new Handler(Looper.getMainLooper(), this);

  protected abstract void onOpened();

  final void open(File file) {
    this.file = file;
    dialog = new WaitDialog(Main.instance);
    dialog.setTitle(R.string.load2);
    dialog.show();
    new Thread(this).start();
  }

  @Override
  public final void run() {
    Message msg = handler.obtainMessage();
    try {
      reader = new ZipReader(file);
      for (Enumeration<ZipEntry2> en = reader.entries(); en.hasMoreElements();) {
        ZipEntry2 entry = en.nextElement();
        String name = entry.getName();
        if (!entry.isDirectory() && (name.equals("AndroidManifest.xml") || name.startsWith("res/") && name.endsWith(".xml"))) {
          StringExtractor extractor = StringExtractor.parse(readAll(reader.getInputStream(entry)), name);
          if (extractor != null) {
            extractors.add(extractor);
          }
        }
      }
    } catch (Exception e) {
      msg.obj = e.toString();
    }
    handler.sendMessage(msg);
  }

  @Override
  public final boolean handleMessage(Message msg) {
    dialog.dismiss();
    if (msg.obj == null && !extractors.isEmpty()) {
      onOpened();
      return true;
    }
    if (msg.obj != null) {
      Main.showError(Main.instance, (String) msg.obj);
    } else {
      Main.showToastShort(R.string.no_data);
    }
    if (reader != null) {
      try {
        reader.close();
      } catch (IOException e) {
      }
    }
    return true;
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) != -1;) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toByteArray();
  }
}
