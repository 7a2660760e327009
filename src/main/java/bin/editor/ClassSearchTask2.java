package bin.editor;

import java.util.ArrayList;

import unnamed.SearchProgressDialog;

final class ClassSearchTask2 implements Runnable {
  final ClassList list;
  private final SearchProgressDialog result;

  ClassSearchTask2(final ClassList list, final SearchProgressDialog result) {
    this.list = list;
    this.result = result;
  }

  @Override
  public final void run() {
    final ArrayList arrayList = new ArrayList();
    try {
      ClassList.findMemberReferences(arrayList, ClassList.searchClass, ClassList.searchMethod, ClassList.searchField, this.result);
    }
    catch(Exception ex) {}
    SearchClasses.setResults(arrayList);
    this.result.dismiss();
    ClassList.openSearchClasses(this.list);
  }
}
