/*
 * Runs the contains-match member search off the UI thread, with the class, method and field
 * filters left in ClassList's static fields. The matches go into a fresh list, which SearchClasses
 * receives before the progress dialog closes and the results screen opens.
 */
package bin.editor;

import java.util.ArrayList;

import unnamed.SearchProgressDialog;

final class MemberMatchSearchTask implements Runnable {
  final ClassList list;
  private final SearchProgressDialog progress;

  MemberMatchSearchTask(final ClassList list, final SearchProgressDialog progress) {
    this.list = list;
    this.progress = progress;
  }

  @Override
  public final void run() {
    final ArrayList arrayList = new ArrayList();
    try {
      // Same flow as MemberReferenceSearchTask, but names need only contain the given ones; a
      // failed search still publishes partial results and closes the dialog.
      ClassList.findMemberMatches(arrayList, ClassList.searchClass, ClassList.searchMethod, ClassList.searchField, this.progress);
    }
    catch(Exception ex) {}
    SearchClasses.setResults(arrayList);
    this.progress.dismiss();
    ClassList.openSearchClasses(this.list);
  }
}
