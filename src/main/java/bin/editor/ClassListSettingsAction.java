package bin.editor;

import unnamed.DialogCallback;
import unnamed.SearchSettingsDialog;

final class ClassListSettingsAction extends DialogCallback{
final ClassList list;

private final SearchSettingsDialog parent;

ClassListSettingsAction(ClassList l,SearchSettingsDialog parent){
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
