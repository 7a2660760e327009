package bin.editor;

import java.util.ArrayList;

import unnamed.SearchProgressDialog;

final class ClassSearchTask implements Runnable{
final ClassList list;

private final SearchProgressDialog searchParams;

ClassSearchTask(ClassList l,SearchProgressDialog searchParams){
	this.list=l;
	this.searchParams=searchParams;
}

@Override
public final void run(){
	ArrayList result=new ArrayList<>();
	try
	{
		ClassList.findMethodsByName(result,ClassList.searchName,searchParams);
	}
	catch(Exception e){}
	SearchClasses.setResults(result);
	searchParams.dismiss();
	ClassList.openSearchClasses(list);
}

}
