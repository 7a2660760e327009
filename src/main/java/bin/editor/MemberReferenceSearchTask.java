/*
 * Runs the member reference search off the UI thread, using the filters that MemberSearchAction
 * left in ClassList's static fields. The list it collects, even a partial one, becomes the
 * SearchClasses results before the results screen opens.
 */
package bin.editor;

import java.util.ArrayList;

import unnamed.SearchProgressDialog;

final class MemberReferenceSearchTask implements Runnable {
  final ClassList list;
  private final SearchProgressDialog progress;

  MemberReferenceSearchTask(final ClassList list, final SearchProgressDialog progress) {
    this.list = list;
    this.progress = progress;
  }

  @Override
  public final void run() {
    final ArrayList arrayList = new ArrayList();
    try {
      ClassList.findMemberReferences(arrayList, ClassList.searchClass, ClassList.searchMethod, ClassList.searchField, this.progress);
    }
    catch(Exception ex) {}
    SearchClasses.setResults(arrayList);
    this.progress.dismiss();
    ClassList.openSearchClasses(this.list);
  }
}
