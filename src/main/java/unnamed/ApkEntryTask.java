/*
 * Supplies EntryTask with rewritten entries for the translate flow. Each entry's data is an
 * extractor's document serialized through a LittleEndianWriter, the names come from
 * ApkStringsSource.entries, and the file path is the APK of the originating ApkDialog. onFinish
 * turns the operation code into the listener's boolean result.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import bin.editor.BooleanCallback;
import bin.editor.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

final class ApkEntryTask extends EntryTask
{
  private final BooleanCallback listener;
  final ApkStringsSource source;

  ApkEntryTask(ApkStringsSource source, Activity activity, ZipReader zipReader, BooleanCallback listener)
  {
    super(activity, zipReader);
    this.source = source;
    this.listener = listener;
  }

  @Override
  protected final String getFilePath() {
    return source.owner.owner.apkFile.getPath();
  }

  @Override
  protected final byte[] getEntryData(int index) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    LittleEndianWriter writer = new LittleEndianWriter(baos);
    try {
      // index points to the extractor at the same position as its name in source.entries, because
      // setItems adds both in extractor order.
      StringExtractor extractor = (StringExtractor) source.owner.extractors.get(index);
      extractor.document.write(writer);
    } catch (IOException ex) {
      // A write failure is rethrown unchecked because the overridden method declares no checked
      // exception.
      throw new RuntimeException(ex);
    }
    byte[] data = baos.toByteArray();
    try {
      baos.close();
    } catch (IOException ex) {
    }
    return data;
  }

  @Override
  protected final void addEntryNames(List list) {
    list.addAll(source.entries);
  }

  @Override
  protected final void onFinish(int operation) {
    switch (operation) {
    // 0 means success; 1 (cancel) and 2 (error) show a toast and then report false; any other code
    // calls no listener.
    case 0:
      listener.onResult(true);
      return;
    case 1:
      CustomToast.makeText(source.activity, R.string.cancelOperation, Toast.LENGTH_SHORT).show();
      listener.onResult(false);
      return;
    case 2:
      CustomToast.makeTextWithMessage(source.activity, getErrorMessage(), Toast.LENGTH_SHORT).show();
      listener.onResult(false);
      return;
    }
  }
}
