package bin.editor;

import java.util.ArrayList;

import unnamed.BottomProgressDialog;

final class ClassSearchTask implements Runnable{
final ClassList list;

private final BottomProgressDialog searchParams;

ClassSearchTask(ClassList l,BottomProgressDialog searchParams){
	this.list=l;
	this.searchParams=searchParams;
}

@Override
public final void run(){
	ArrayList result=new ArrayList<>();
	try
	{
		ClassList.searchForClassName(result,ClassList.searchName,searchParams);
	}
	catch(Exception e){}
	SearchClasses.setResults(result);
	searchParams.dismiss();
	list.toResultMode();
}

}
