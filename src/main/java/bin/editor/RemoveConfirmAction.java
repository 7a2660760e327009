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
	// A trailing "/" marks a directory, the same rule ClassListAdapter uses for its icons.
	if(path.endsWith("/"))
	{
		parent.parent.list.deleteDirectory(path);
	}
	else
	{
		parent.parent.list.deleteClass(path);
	}
	return true;
}

@Override
public final void onCancel(){
}

}
