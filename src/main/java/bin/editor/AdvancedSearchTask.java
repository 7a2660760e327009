package bin.editor;

import java.util.ArrayList;

import unnamed.SearchProgressDialog;

final class AdvancedSearchTask implements Runnable{
final ClassList list;

private final SearchProgressDialog searchParams;

AdvancedSearchTask(ClassList l,SearchProgressDialog searchParams){
	this.list=l;
	this.searchParams=searchParams;
}

@Override
public final void run(){
	ArrayList result=new ArrayList<>();
	try
	{
		ClassList.findStringMatches(result,ClassList.searchName,searchParams);
	}
	catch(Exception e){}
	SearchClasses.setResults(result);
	searchParams.dismiss();
	ClassList.openSearchClasses(list);
}

}
