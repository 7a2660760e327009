/*
 * Runs numbered messages as UI actions on an ArscList: showing or dismissing dialog 1, or
 * reporting save results by toast.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.CustomToast;

final class ArscMessageHandler extends Handler{
final ArscList list;
ArscMessageHandler(ArscList l){list=l;}

@Override
public final void handleMessage(Message msg)
{
	switch(msg.what)
	{
		case 1:
			list.showDialog(1);
			break;
		case 2:
			list.dismissDialog(1);
			break;
			
		case 12:
			list.finish();
			// The toast uses Main.instance as context because list has just been asked to finish.
			CustomToast.makeText(Main.instance,R.string.save_s,Toast.LENGTH_SHORT).show();
			break;
		case 13:
			CustomToast.makeText(list,R.string.save_f,Toast.LENGTH_SHORT).show();
			break;
		case 14:
			CustomToast.makeText(list,R.string.save_s,Toast.LENGTH_SHORT).show();
			break;

	}
}
};
