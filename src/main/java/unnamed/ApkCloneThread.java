/*
 * Builds a renamed copy of the APK shown in ApkDialog on a background thread, so that the copy can
 * be installed next to the original. run derives a new package name of the same length and patches
 * every matching byte run in .dex, .xml and .arsc entries. It copies the remaining entries from
 * their stored data, and feeds each written entry to an ApkSigner before writing the signature and
 * closing the output. The copy is then zip-aligned and added to the active panel's history.
 * Progress, stage text and outcome go to the UI through three Handlers, each taking a percentage
 * or a resource id as the message code.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

final class ApkCloneThread extends Thread
{
  /**
   * Receives outcome resource ids: clone success or failure, out of memory, or a failed zip-align
   * that is followed by the success message.
   */
  private final Handler resultHandler;
  /**
   * Receives a percentage from 0 to 100 derived from the entry index.
   */
  private final Handler progressHandler;
  /**
   * Receives stage-text resource ids for general processing, dex, arsc, signing, end and
   * zip-aligning.
   */
  private final Handler statusHandler;
  final ApkDialog owner;

  ApkCloneThread(ApkDialog apkDialog, Handler statusHandler, Handler progressHandler, Handler resultHandler)
  {
    owner = apkDialog;
    this.statusHandler = statusHandler;
    this.progressHandler = progressHandler;
    this.resultHandler = resultHandler;
  }

  @Override
  public final void run() {
    // The last character is stepped, with z wrapping to a and Z to A, so the name keeps its
    // length: "com.demo" becomes "com.demp" and "com.fooz" becomes "com.fooa". replaceBytes needs
    // equal lengths.
    String prefix = owner.packageName.substring(0, owner.packageName.length() - 1);
    char end = owner.packageName.charAt(owner.packageName.length() - 1);

    if (end == 'z') {
      end = 'a';
    } else if (end == 'Z') {
      end = 'A';
    }
    else {
      // Any other character moves to the next code point, so '9' becomes ':' and the name length
      // still matches.
      end++;
    }

    String newPkg = prefix + end;

    // class names inside dex files use '/' as separator
    byte[] oldClass = owner.packageName.replace('.', '/').getBytes();
    byte[] newClass = newPkg.replace('.', '/').getBytes();

    // binary XML and resources.arsc keep the package name as UTF-16LE
    byte[] oldPkg = owner.packageName.getBytes();
    byte[] newPkgBytes = newPkg.getBytes();
    // Each byte goes to an even index and the odd indices stay zero, so "ab" becomes a,0,b,0. Both
    // arrays are sized from the old name, which works because the new name has the same length.
    byte[] oldPkgUtf16 = new byte[oldPkg.length << 1];
    byte[] newPkgUtf16 = new byte[oldPkg.length << 1];
    for (int index = 0; index < oldPkg.length; index++) {
      oldPkgUtf16[(index << 1)] = oldPkg[index];
      newPkgUtf16[(index << 1)] = newPkgBytes[index];
    }

    String oldName = owner.apkFile.getName();
    int index = oldName.lastIndexOf('.');
    String newName;
    if (index == -1)
      newName = oldName + "_clone";
    else {
      newName = oldName.substring(0, index) + "_clone" + oldName.substring(index);
    }
    // The output sits beside the source with _clone before the last dot: app.apk becomes
    // app_clone.apk, and a name without a dot just gets the suffix.
    File outFile = new File(owner.apkFile.getParentFile(), newName);
    ZipReader reader = null;
    ZipWriter writer = null;
    try {
      writer = new ZipWriter(outFile);
      reader = new ZipReader(owner.apkFile);
      // When the source has a manifest, it is handed to the signer before any entry is added.
      ApkSigner signer = new ApkSigner();
      ZipEntry2 me = reader.getEntry("META-INF/MANIFEST.MF");
      if (me != null) {
        signer.readManifest(reader.getInputStream(me));
      }
      Enumeration<ZipEntry2> entryEnum = reader.entries();
      List entries = new ArrayList<ZipEntry2>();
      while (entryEnum.hasMoreElements()) {
        entries.add(entryEnum.nextElement());
      }
      // Entries are listed first so the count is known. total is one more than the count, so the
      // loop never reports 100: with 9 entries, index 4 reports 4*100/10 = 40 and the last reports
      // 80.
      int entryCount = entries.size();
      int total = entryCount + 1;
      statusHandler.sendEmptyMessage(R.string.deal_ing);
      for (index = 0; index < entryCount; index++) {
        progressHandler.sendEmptyMessage(index * 100 / total);
        ZipEntry2 entry = (ZipEntry2) entries.get(index);
        String entryName = entry.getName();

        // Directories, anything under META-INF/ in any letter case, and names matched by
        // ApkSigner.filterPattern are left out of the copy; the signer writes its own files at the
        // end.
        if (!entry.isDirectory())
        {
          if (!entryName.toUpperCase().startsWith("META-INF/"))
          {
            if ((ApkSigner.filterPattern == null) || (!ApkSigner.filterPattern.matcher(entryName).matches()))
            {
              if (entryName.endsWith(".dex")) {
                statusHandler.sendEmptyMessage(R.string.deal_dex);
                // The whole dex is read and patched in place before DexRewriter parses it, so the
                // class-name change goes into the rewritten output.
                byte[] data = readFully(reader.getInputStream(entry));
                replaceBytes(oldClass, newClass, data);
                byte[] result;
                try {
                  DexRewriter dex = new DexRewriter(data);
                  // The output is taken from dex.bytes before release() is called.
                  dex.write(false);
                  result = dex.bytes;
                  dex.release();
                }
                catch (OutOfMemoryError e) {
                  writer.close();
                  reader.close();
                  outFile.delete();
                  resultHandler.sendEmptyMessage(R.string.out_of_menory);
                  return;
                }
                signer.addEntry(entryName, result);
                // Changed content goes through putNextEntry and write rather than the raw path,
                // since it no longer equals the stored data.
                writer.putNextEntry(entry);
                writer.write(result);
                writer.closeEntry();
                statusHandler.sendEmptyMessage(R.string.deal_ing);
              }
              else
              {
                if (entryName.endsWith(".xml")) {
                  byte[] result = readFully(reader.getInputStream(entry));
                  // When the UTF-16 name is found, the patched bytes are written. Otherwise the
                  // stored raw data is copied as is. The signer gets the decoded bytes either way,
                  // and these are unchanged when nothing matched.
                  if (replaceBytes(oldPkgUtf16, newPkgUtf16, result)) {
                    signer.addEntry(entryName, result);
                    writer.putNextEntry(entry);
                    writer.write(result);
                  } else {
                    signer.addEntry(entryName, result);
                    writer.putRawEntry(entry);
                    writer.writeRawData(readFully(reader.getRawInputStream(entry)));
                  }
                  writer.closeEntry();

                  continue;
                }
                if (entryName.endsWith(".arsc")) {
                  statusHandler.sendEmptyMessage(R.string.deal_arsc);
                  byte[] result = readFully(reader.getInputStream(entry));
                  if (replaceBytes(oldPkgUtf16, newPkgUtf16, result)) {
                    signer.addEntry(entryName, result);
                    writer.putNextEntry(entry);
                    writer.write(result);
                  } else {
                    signer.addEntry(entryName, result);
                    writer.putRawEntry(entry);
                    writer.writeRawData(readFully(reader.getRawInputStream(entry)));
                  }
                  writer.closeEntry();

                  statusHandler.sendEmptyMessage(R.string.deal_ing);
                } else {
                  // Other entries are hashed from the decoded stream, while their stored bytes are
                  // copied in 100 KB chunks without being held whole in memory.
                  signer.addEntryStream(entryName, reader.getInputStream(entry));
                  writer.putRawEntry(entry);
                  byte[] buffer = new byte[102400];
                  InputStream in = reader.getRawInputStream(entry);
                  while (true) {
                    int count = in.read(buffer);
                    if (count == -1) {
                      break;
                    }
                    writer.writeRaw(buffer, count);
                  }
                  in.close();
                  writer.closeEntry();
                }
              }
            }
          }
        }
      }reader.close();
      // Only this message reaches 100, after every entry has been copied and the source reader
      // closed.
      progressHandler.sendEmptyMessage(100);
      statusHandler.sendEmptyMessage(R.string.deal_sgin);
      // Signature files go into the same output before it is closed.
      signer.writeSignature(writer);
      statusHandler.sendEmptyMessage(R.string.deal_end);
      writer.close();
      statusHandler.sendEmptyMessage(R.string.zipaligning);
      // A failed zip-align is reported but is not fatal: the unaligned copy stays, is added to
      // history, and success is still reported.
      try {
        ShellFiles.zipAlign(outFile);
      }
      catch (Exception exception) {
        resultHandler.sendEmptyMessage(R.string.zipalign_f);
      }
      Main.getActivePanel().history.add(outFile.getName());
      resultHandler.sendEmptyMessage(R.string.mk_coexistence_s);
    }
    catch (Throwable e) {
      // Any other failure, Errors included, closes whatever was opened, deletes the partial output
      // and reports failure.
      e.printStackTrace();
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException ignored) {
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ignored) {
        }
      }
      outFile.delete();
      resultHandler.sendEmptyMessage(R.string.mk_coexistence_f);
    }
  }

  /**
   * Overwrites every match of oldBytes in data in place and returns whether any match was found.
   * Patterns of unequal length leave data untouched and return false.
   */
  private boolean replaceBytes(byte[] oldBytes, byte[] newBytes, byte[] data) {
    boolean result = false;
    if (oldBytes.length == newBytes.length) {
      int dataLen = data.length;
      int oldLen = oldBytes.length;
      // Data shorter than the pattern cannot match, and false is returned.
      if (dataLen >= oldLen) {
        // count is the last offset where a match can start: 10 data bytes and a 4-byte pattern
        // give starts 0 to 6.
        int count = dataLen - oldLen;
        // After a replacement the scan still advances by one, so later offsets are compared
        // against bytes already replaced.
        for (int i = 0; i <= count; i++) {
          boolean matches = true;
          for (int j = 0; j < oldBytes.length; j++) {
            if (data[(i + j)] != oldBytes[j]) {
              matches = false;
              break;
            }
          }
          if (matches) {
            for (int j = 0; j < oldLen; j++) {
              data[(i + j)] = newBytes[j];
            }
            result = true;
          }
        }
      }
    }
    return result;
  }

  /**
   * Reads until end of stream in 100 KB chunks and returns everything read as one array.
   */
  private static byte[] readFully(InputStream in) throws IOException {
    byte[] buffer = new byte[102400];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while (true) {
      int count = in.read(buffer);
      if (count == -1) {
        byte[] data = out.toByteArray();
        out.close();
        return data;
      }
      out.write(buffer, 0, count);
    }
  }
}
