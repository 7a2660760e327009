/*
 * Exposes the strings extracted from APK XML documents to the translation screen as one flat list.
 * Each extractor adds a header item with its path, followed by the strings at its selected
 * indices. execute walks the same layout to write the edited strings back into each document's
 * string pool, then builds an ApkEntryTask over the shared zip reader.
 */
package unnamed;

import bin.editor.BooleanCallback;
import bin.editor.ItemSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ApkStringsSource extends ItemSource
{
  final TransTask owner;

  ApkStringsSource(TransTask transTask)
  {
    owner = transTask;
  }

  @Override
  public final String getDescription(int index) {
    StringExtractor extractor = (StringExtractor) owner.extractors.get(index);
    return extractor.document.getName();
  }

  @Override
  public final void setItems(List list) {
    for (StringExtractor extractor: (ArrayList<StringExtractor>) owner.extractors) {
      String name = extractor.getPath();
      list.add(name);
      entries.add(name);
      int[] stringIndices = extractor.getStringIndices();
      for (int id : stringIndices) {
        list.add(extractor.document.stringPool.getString(id));
      }
    }
  }

  @Override
  public final void refresh() {
    try {
      // Errors while closing are ignored.
      owner.reader.close();
    } catch (IOException e) {
    }
  }

  @Override
  public final void execute(String[] strArray, BooleanCallback listener) {
    enabled = false;
    int index = 0;
    for (StringExtractor extractor: (ArrayList<StringExtractor>) owner.extractors) {
      // strArray has the same layout as the list: the first slot is a header, so index moves once
      // per extractor to skip it. With two extractors of 2 and 1 strings, slots 1, 2 and 4 are
      // written.
      index++;
      int[] stringIndices = extractor.getStringIndices();
      for (int id : stringIndices) {
        extractor.document.stringPool.setString(id, strArray[index]);
        index++;
      }
    }
    new ApkEntryTask(this, activity, owner.reader, listener);
  }

  @Override
  public final String getLabel(int index) {
    return null;
  }
}
