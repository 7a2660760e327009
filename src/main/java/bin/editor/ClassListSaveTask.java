/*
 * Saves ClassList's static state and tells the list's handler how it went, finishing the ClassList
 * activity only after a successful save.
 */
package bin.editor;

final class ClassListSaveTask implements Runnable{
final ClassList list;
ClassListSaveTask(ClassList l){list=l;}

@Override
public final void run(){
	// Sends 1 first, then 3 on failure or 2 on success. Only a successful save closes the screen.
	list.handler.sendEmptyMessage(1);
	boolean success=ClassList.save();
	if(!success)
	{
		list.handler.sendEmptyMessage(3);
	}
	else
	{
		list.handler.sendEmptyMessage(2);
		list.finish();
	}
}

}
