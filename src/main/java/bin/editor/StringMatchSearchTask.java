/*
 * Background search for string constants that match ClassList.searchName. The found entries,
 * partial after an exception, become the SearchClasses results, then the dialog is dismissed and
 * the results screen opened.
 */
package bin.editor;

import java.util.ArrayList;

import unnamed.SearchProgressDialog;

final class StringMatchSearchTask implements Runnable{
final ClassList list;

private final SearchProgressDialog progress;

StringMatchSearchTask(ClassList l,SearchProgressDialog progress){
	this.list=l;
	this.progress=progress;
}

@Override
public final void run(){
	ArrayList result=new ArrayList<>();
	try
	{
		ClassList.findStringMatches(result,ClassList.searchName,progress);
	}
	catch(Exception e){}
	SearchClasses.setResults(result);
	progress.dismiss();
	ClassList.openSearchClasses(list);
}

}
