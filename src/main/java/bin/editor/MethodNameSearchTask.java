/*
 * Background search for methods named ClassList.searchName. Whatever it collects, even after an
 * exception, becomes the SearchClasses results before the dialog closes and the results screen
 * opens.
 */
package bin.editor;

import java.util.ArrayList;

import unnamed.SearchProgressDialog;

final class MethodNameSearchTask implements Runnable{
final ClassList list;

private final SearchProgressDialog progress;

MethodNameSearchTask(ClassList l,SearchProgressDialog progress){
	this.list=l;
	this.progress=progress;
}

@Override
public final void run(){
	ArrayList result=new ArrayList<>();
	try
	{
		ClassList.findMethodsByName(result,ClassList.searchName,progress);
	}
	catch(Exception e){}
	SearchClasses.setResults(result);
	progress.dismiss();
	ClassList.openSearchClasses(list);
}

}
