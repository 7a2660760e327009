package bin.editor;

import android.database.DataSetObserver;

final class ClassListObserver extends DataSetObserver{
final ClassList list;
ClassListObserver(ClassList l){list=l;}

@Override
public final void onInvalidated(){
	// Rebuilds entries according to list.viewMode. Only 10 pushes to history and increments depth.
	// The title is updated for every value.
	switch(list.viewMode)
	{
		case 10:
			++ClassList.depth;
			ClassList.history.push(ClassList.selectedItem);
			list.entries=list.index.listChildren();
			break;
		case 11:
			ClassTree.popSegment();
			list.entries=list.index.listChildren();
			break;
		case 12:
			list.entries=list.index.listChildren();
			break;
		case 13:
			list.load();
			break;
	}
	list.setTitle("/"+ClassTree.currentPath());
}

}
