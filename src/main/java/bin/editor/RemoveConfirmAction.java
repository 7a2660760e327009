/*
 * On confirmation, deletes the chosen class-list entry: a path ending in "/" goes to
 * deletePackage, any other path goes to deleteClass, and cancel does nothing.
 */
package bin.editor;

import unnamed.DialogCallback;

final class RemoveConfirmAction extends DialogCallback{
final RenameOrRemoveListener parent;

private final String path;

RemoveConfirmAction(RenameOrRemoveListener p,String path){
	this.parent=p;
	this.path=path;
}

@Override
public final boolean onConfirm(){
	if(path.endsWith("/"))
	{
		ClassList.deletePackage(parent.parent.list,path);
	}
	else
	{
		ClassList.deleteClass(parent.parent.list,path);
	}
	return true;
}

@Override
public final void onCancel(){
}

}
