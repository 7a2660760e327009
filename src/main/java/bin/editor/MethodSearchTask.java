package bin.editor;

import java.util.ArrayList;

import unnamed.SearchProgressDialog;

final class MethodSearchTask implements Runnable {
  final ClassList list;
  private final SearchProgressDialog result;

  MethodSearchTask(final ClassList list, final SearchProgressDialog result) {
    this.list = list;
    this.result = result;
  }

  @Override
  public final void run() {
    final ArrayList arrayList = new ArrayList();
    try {
      // Same flow as ClassSearchTask2 but for methods; a failed search still publishes partial
      // results and closes the dialog.
      ClassList.findMemberMatches(arrayList, ClassList.searchClass, ClassList.searchMethod, ClassList.searchField, this.result);
    }
    catch(Exception ex) {}
    SearchClasses.setResults(arrayList);
    this.result.dismiss();
    ClassList.openSearchClasses(this.list);
  }
}
