/*
 * Acts on the menu choice for a long-pressed class entry: the rename item opens the rename dialog,
 * and the other item asks for confirmation, with RemoveConfirmAction doing the removal.
 */
package bin.editor;

import unnamed.AskDialog;
import unnamed.OnToolSelectedListener;

final class RenameOrRemoveListener
implements OnToolSelectedListener {
final ClassItemLongClickListener parent;

private final int position;

RenameOrRemoveListener(ClassItemLongClickListener p,int position){
	this.parent=p;
	this.position=position;
}

@Override
public final void onToolSelected(int row,int itemId){
	// Any item id other than rename_class is treated as remove.
	if(itemId==R.string.rename_class)
	{
		ClassList.showRenameDialog(parent.list,(String)parent.list.entries.get(position));
	}
	else
	{
		final String name=(String)parent.list.entries.get(position);
		AskDialog dialog=new AskDialog(parent.list);
		dialog.showMessage(parent.list.getString(R.string.prompt),parent.list.getString(R.string.is_remove),new RemoveConfirmAction(this,name));
	}
}

}
