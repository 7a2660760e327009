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
public final boolean onItemLongClick(AdapterView<?> v,View view,int p,long id){
	// Long presses on the top menu are consumed and do nothing.
	if(list.adapter.atMenu){
		return true;
	}
	MenuDialog d=new MenuDialog(list);
	d.setItemIds(new int[]{R.string.rename_class,R.string.remove_class});
	// p is captured now and used to look up the entry when an action is chosen.
	d.setListener(new RenameOrRemoveListener(this,p));
	d.show();
	return true;
}

}
