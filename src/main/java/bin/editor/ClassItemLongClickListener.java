package bin.editor;

import android.view.View;
import android.widget.AdapterView;

import unnamed.MenuDialog;

/**
 * 条目长按事件监听器
 */
final class ClassItemLongClickListener
implements AdapterView.OnItemLongClickListener{
final ClassList list;
ClassItemLongClickListener(ClassList l){list=l;}

@Override
public final boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id){
	// Long presses on the top menu are consumed and do nothing.
	if(list.adapter.atMenu){
		return true;
	}
	MenuDialog menu=new MenuDialog(list);
	menu.setItemIds(new int[]{R.string.rename_class,R.string.remove_class});
	// position is captured now and used to look up the entry when an action is chosen.
	menu.setListener(new RenameOrRemoveListener(this,position));
	menu.show();
	return true;
}

}
