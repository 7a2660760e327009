package bin.editor;

import java.util.ArrayList;

import unnamed.BottomProgressDialog;

final class ClassSearchTask2 implements Runnable {
  final ClassList list;
  private final BottomProgressDialog result;

  ClassSearchTask2(final ClassList list, final BottomProgressDialog result) {
    this.list = list;
    this.result = result;
  }

  @Override
  public final void run() {
    final ArrayList arrayList = new ArrayList();
    try {
      ClassList.searchForClasses(arrayList, ClassList.searchClass, ClassList.searchMethod, ClassList.searchField, this.result);
    }
    catch(Exception ex) {}
    SearchClasses.setResults(arrayList);
    this.result.dismiss();
    ClassList.showResults(this.list);
  }
}
