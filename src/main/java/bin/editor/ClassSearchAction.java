/*
 * Confirms a DexSearchDialog by copying its query and option into ClassList, then starting the
 * search its mode selects on the given ClassList.
 */
package bin.editor;

import unnamed.DialogCallback;
import unnamed.DexSearchDialog;

final class ClassSearchAction extends DialogCallback{
final ClassList list;

private final DexSearchDialog parent;

ClassSearchAction(ClassList l,DexSearchDialog parent){
	this.list=l;
	this.parent=parent;
}

@Override
public final boolean onConfirm(){
	// Query and ignore-case are stored in static ClassList fields before the search starts. Modes
	// other than 0 to 2 start nothing.
	ClassList.searchName=parent.getQuery();
	ClassList.ignoreCase=parent.isOptionChecked();
	switch(parent.getSearchMode())
	{
	case 0:
		ClassList.startMethodNameSearch(list);
		break;
	case 1:
		ClassList.startStringSearch(list);
		break;
	case 2:
		ClassList.startStringMatchSearch(list);
		break;
	}
	// True is returned for every mode, including one that started no search.
	return true;
}

@Override
public final void onCancel(){}

}
