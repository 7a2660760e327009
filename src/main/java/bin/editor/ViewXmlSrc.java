/*
 * Shows text passed in through the static pendingSource in a monospace view, then clears that
 * static. When canSave is set, a menu item writes the text to the active panel's folder, using the
 * name of ListTextEditor.file with "_src" inserted.
 */
package bin.editor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.CustomToast;

/**
 * 资源 "XML" 浏览编辑界面
 */
public class ViewXmlSrc
extends BaseEditorActivity{
	
	private TextView sourceView;
	/**
	 * Set by the caller before this activity starts, read once in performCreate and then cleared.
	 */
	public static String pendingSource;
	public static boolean canSave;
	
	@Override
	protected final void performCreate(Bundle b){super.performCreate(b);
		if(!Main.bootstrapped)
		{
			// 未完成初始化时结束进程
			
			android.os.Process.killProcess(android.os.Process.myPid()); 
		}
		else
		{
			setContentView(R.layout.act_xml_src);
			getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
			sourceView=(TextView)findViewById(R.id.editText2);
			sourceView.setTypeface(Typeface.MONOSPACE);
			sourceView.setText(pendingSource);
			
			pendingSource=null;
		}
		
	}
	
	@Override
	public final boolean buildOptionsMenu(Menu menu){
		if(canSave){
			menu.add(0,R.string.save_src,0,R.string.save_src);
		}
		return canSave;
	}
	
	@Override
	public final boolean handleOptionsItem(MenuItem item){
		String folder=Main.getActivePanel().path;
		String name=ListTextEditor.file.getName();
		// "_src" goes before the last dot, or at the end if there is no dot: "strings.xml" becomes
		// "strings_src.xml", and "README" becomes "README_src".
		int dot=name.lastIndexOf('.');
		if(dot==-1)dot=name.length();
		{
			name = new StringBuilder(String.valueOf(name.substring(0,dot))).append("_src").append(name.substring(dot)).toString();
		}
		File f=new File(folder,name);
		// An existing file is replaced, while an existing directory of that name stops the save
		// with the failure toast.
		if(f.exists())
		{
			if(f.isDirectory())
			{
				CustomToast.makeText(this,R.string.save_f,Toast.LENGTH_SHORT).show();
				return true;
			}
			else
			{
				f.delete();
			}
		}
		
		try
		{
			FileOutputStream fos=new FileOutputStream(f);
			// getBytes uses the platform default charset.
			fos.write(sourceView.getText().toString().getBytes());
			fos.flush();
			fos.close();
					
			String successText=
			new StringBuilder(String.valueOf(getString(R.string.saved_to)))
			.append(f.getPath()).toString();
			
			CustomToast.makeTextWithMessage(this,successText,Toast.LENGTH_LONG).show();
		}catch(Exception e)
		{
			CustomToast.makeText(this,R.string.save_f,Toast.LENGTH_SHORT).show();
		}
		
		return true;
	}
}
