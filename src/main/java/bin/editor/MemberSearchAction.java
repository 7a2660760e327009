/*
 * Confirm handler of MemberSearchDialog. It copies the three filters into ClassList and then
 * starts either the reference search (mode 0) or the contains-match search (mode 1) on the class
 * list it was built with. Cancel does nothing.
 */
package bin.editor;

import unnamed.DialogCallback;
import unnamed.MemberSearchDialog;

final class MemberSearchAction extends DialogCallback{
final ClassList list;

private final MemberSearchDialog parent;

MemberSearchAction(ClassList l,MemberSearchDialog parent){
	this.list=l;
	this.parent=parent;
}

@Override
public final boolean onConfirm(){
	// Filters are stored in static ClassList fields before the search runs. Modes other than 0 and
	// 1 start nothing, but the dialog still closes.
	ClassList.searchClass=parent.getSearchClass();
	ClassList.searchMethod=parent.getSearchMethod();
	ClassList.searchField=parent.getSearchField();
	switch(parent.getMode())
	{
	case 0:
		ClassList.startMemberSearch(list);
		break;
	case 1:
		ClassList.startMemberMatchSearch(list);
		break;
	}
	return true;
}

@Override
public final void onCancel(){}

}
