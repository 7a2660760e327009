package bin.editor;

import java.util.ArrayList;

import unnamed.BottomProgressDialog;

final class StringSearchTask implements Runnable{
final ClassList list;

private final BottomProgressDialog searchParams;

StringSearchTask(ClassList l,BottomProgressDialog searchParams){
	this.list=l;
	this.searchParams=searchParams;
}

@Override
public final void run(){
	ArrayList result=new ArrayList<>();
	try
	{
		ClassList.searchForString0(result,ClassList.searchName,searchParams);
	}
	catch(Exception e){}
	SearchClasses.setResults(result);
	searchParams.dismiss();
	list.toResultMode();
}

}
