/*
 * Edits translations for strings supplied by the static ItemSource sharedState, which must be set
 * before the activity is created. When the source has a list, the screen starts in browse mode and
 * a tapped entry loads its strings into edit mode; otherwise the strings load at creation. Edit
 * mode keeps originals, translations, extras and selected as parallel arrays indexed by source
 * position, reached from list positions through mapPosition. Strings found in sharedState.entries
 * count as annotated: tapping one shows its description, and selection skips them.
 */
package bin.editor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AskDialog;
import unnamed.LayoutDialog;
import unnamed.SelectToolbar;
import unnamed.WaitDialog;

public class Trans extends BaseListActivity {
	
	/**
	 * While true, Back and the exit menu item open the save prompt instead of leaving.
	 */
	boolean hasChanges=false; 
	// 是否已经有更改
	
	boolean markMode=false;
	// 多选模式
	boolean[] selected;
	// 多选状态记录 
	
	String[] extras;
	// 附加信息
	
	String[] originals;
	// 原文
	
	List indexMap=new ArrayList();
	// 过滤器反向映射
	
	String[] translations;
	// 译文
	
	String filterText="";
	/**
	 * While filterActive is set, list positions go through indexMap to reach source indices.
	 * filterTranslations only fills the radio buttons of the filter dialog.
	 */
	boolean filterActive=false;
	boolean filterTranslations=false;
	// 存储过滤器设置
	
	boolean viewMode;
	// 浏览模式(true)/编辑模式(false)
	
	TransListAdapter adapter;
	
	/**
	 * Toolbar whose edit and range buttons are hidden or shown as mark mode and range selection
	 * change.
	 */
	SelectToolbar bottomBar;
	
	boolean rangeSelecting;
	// 是否框选范围
	
	private int rangeStart;
	// 框选范围开始的点 -1为未初始化状态
	
	View headerLayout;
	
	/**
	 * Set true by save and cancelOperation, and reset to false by translate before a new run
	 * starts.
	 */
	boolean saving=false;
	
	/**
	 * Static, so it must be set through setSharedState before this activity starts; performDestroy
	 * refreshes it and then clears it to null.
	 */
	static ItemSource sharedState;
	// 列表数据源
	
	private int mapPosition(int p){
		// Turns a list position into an index of the parallel arrays. Example: with the filter on
		// and indexMap [3,7], position 1 gives 7; with the filter off it gives 1.
		return filterActive
			? (Integer)indexMap.get(p)
			: p;
	}
	
	int resolveIndex(int p){
		return mapPosition(p);
	}
	
	public static void setSharedState(ItemSource source){
		sharedState=source;
	}
	
	/**
	 * Stops a running online translation: TransTranslateThread checks saving before and after
	 * each request.
	 */
	static void cancelOperation(Trans t){
		t.saving=true;
	}
	
	/**
	 * In single mode, flips the entry at list position p; if that cleared it, mark mode ends once
	 * no other non-annotated entry in the list stays selected. In range mode, the first tap stores
	 * the anchor and the second selects every non-annotated entry between the two positions
	 * inclusive, so taps at 5 then 2 select 2 through 5.
	 */
	private void toggleItem(int p){
		if(!rangeSelecting)
		{
			// 选择单个条目
			selected[mapPosition(p)]=!selected[mapPosition(p)];
			
			if(!selected[mapPosition(p)])
			{
				// 检查是否存在其他被选择的条目
				
				boolean flag=true;
				int n=adapter.getCount();
				for(int i=0;i!=n;++i)
				{
					int i2=mapPosition(i);
					if(hasAnnotations)
					{
						// 跳过数据源中标记的条目
						
						if(sharedState.entries.indexOf(originals[i2])!=-1)
						{
							continue;
						}
					}
					if(selected[i2])
					{
						flag=false;
						break;
					}
				}
				// Nothing is left selected, so mark mode ends and the buttons show again.
				if(flag)
				{
					markMode=false;
					bottomBar.setEditButtonsVisibility(View.VISIBLE);
					rangeSelecting=false;
					bottomBar.setRangeButtonVisibility(View.VISIBLE);
				}
					
			}
		}
		else
		{
			// 框选条目
			if(rangeStart==-1)
			{
				// 记录开始的点
				
				rangeStart=p;
				selected[mapPosition(p)]=true;
			}
			else
			{
				// 批量选择
				
				int a=Math.min(p,rangeStart);
				int b=Math.max(p,rangeStart);
				for(;a<=b;++a)
				{
					if(hasAnnotations)
					{
						// 跳过数据源中标记的条目
						
						if(sharedState.entries.indexOf(originals[mapPosition(a)])==-1)
						{
							selected[mapPosition(a)]=true;
						}
					}
					else
					{
						selected[mapPosition(a)]=true;
					}
				}
				// 关闭范围框选
				
				rangeSelecting=false;
				bottomBar.setRangeButtonVisibility(View.VISIBLE);
			}
		}
		// Runs after either branch so the rows on screen match the selected array.
		refreshHighlights();
	}
	
	/**
	 * The whole translations array goes to sharedState.execute; finish reaches TransSaveHandler,
	 * and trySave passes true while the save menu item passes false.
	 */
	private void save(boolean finish){
		// 开始保存
		saving=true;
		TransSaveHandler h=new TransSaveHandler(this,finish);
		sharedState.execute(translations,new TransSaveResultListener(this,h));
	}
		

	void trySave(){
		save(true);
	}
	
	/**
	 * Nulls the array, which is rebuilt only when items are loaded again.
	 */
	void clearOriginals(){
		originals=null;
	}
	
	void clearExtras(){
		extras=null;
	}
	
	void clearTranslations(){
		translations=null;
	}
	
	void clearSelection(){
		selected=null;
	}
	
	/**
	 * Back to browse mode over sharedState's entries.
	 */
	void showList(){
		viewMode=true;
	}

	/**
	 * Called before bulk selection so that selected exists and the edit buttons are hidden;
	 * entering this way also resets selected to all false.
	 */
	private void enterMarkModeIfNeeded(){
		if(!markMode)
		{
			toggleMarkMode();
		}
	}
	/**
	 * Walks only the rows on screen, turning a list position into a child index by subtracting the
	 * first visible position, so rows 40 to 52 are children 0 to 12. Annotated rows keep their
	 * colours; the others get the mark colour when selected in mark mode, and 0 (transparent)
	 * otherwise.
	 */
	private void refreshHighlights(){
		ListView lv=getListView();
		int a=lv.getFirstVisiblePosition();
		int b=lv.getLastVisiblePosition();
		for(;a<=b;++a)
		{
			if(!hasAnnotations||sharedState.entries.indexOf(originals[mapPosition(a)])==-1)
			{
				View v=lv.getChildAt(a-lv.getFirstVisiblePosition());
				View v2=v.findViewById(R.id.textView2);
				View v3=v.findViewById(R.id.textView3);
				if(markMode&&selected[mapPosition(a)])
				{
					v2.setBackgroundColor(getResources().getColor(R.color.trans_mark));
					v3.setBackgroundColor(getResources().getColor(R.color.trans_mark));
				}
				else
				{
					v2.setBackgroundColor(0);
					v3.setBackgroundColor(0);
				}
			}
		}
	}

	/**
	 * Reached from Back or the exit item while hasChanges is set; TransSavePromptCallback handles
	 * the answer.
	 */
	private void confirmSave(){
		// 确认保存
		
		AskDialog dialog=new AskDialog(this);
		dialog.showWithButtonLabels(getString(R.string.prompt),getString(R.string.is_save) ,R.string.save,R.string.nosvae,new TransSavePromptCallback(this));
		dialog=null;
	}
	///////////////////////////////////////////////////////////////////////////
	@Override
	public final void performDestroy()
	{super.performDestroy();
		translations=null;
		extras=null;
		originals=null;
		selected=null;
		// refresh runs before the static is cleared, so the next launch needs setSharedState
		// again.
		Trans.sharedState.refresh();
		Trans.sharedState=null;
	}
	
	@Override
	public final void performCreate(Bundle b)
	{super.performCreate(b);
		if(!Main.bootstrapped)
		{
			// 未完成初始化时结束进程
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			sharedState.activity=this;
			
			setContentView(R.layout.act_trans);
			bottomBar=new SelectToolbar(this);
			
			// hasList picks the starting mode: a browse list first, or direct editing of one set
			// of items.
			viewMode=sharedState.hasList;
			
			if(!viewMode){
				List sourceList=new ArrayList();
				
				// 从数据源获取条目
				
				sharedState.setItems(sourceList);
				
				// hasAnnotations is static, so it keeps the value of the latest load.
				hasAnnotations=(sharedState.entries.size()!=0);
				
				// 原文译文用两个列表存储 这样可以让译文随意更改 而不至于搞乱原文 方便编辑
				
				originals=new String[sourceList.size()];
				extras=new String[sourceList.size()];
				translations=new String[sourceList.size()];
				selected=new boolean[originals.length];
				
				// 初始化列表
				
				for(int i=0;i<originals.length;++i)
				{
					originals[i]=(String)sourceList.get(i);
					translations[i]=originals[i];
				}
			}
			else
			{
				// Browse mode hides the header and toolbar, and they come back when an entry is
				// opened.
				headerLayout=findViewById(R.id.linearLayout1);
				headerLayout.setVisibility(View.INVISIBLE);
				bottomBar.setBarVisibility(View.INVISIBLE);
			}
			
			((TextView)findViewById(R.id.title)).setText(R.string.translation_model);
				
			// 启用快速滚动
			
			getListView().setFastScrollEnabled(true);
			
			adapter=new TransListAdapter(this);
			setListAdapter(adapter);
		}
	}

	/**
	 * In browse mode, a tap loads the items behind entry p and switches to edit mode with changes
	 * and filter reset. In edit mode the order is: an annotated entry opens its description, mark
	 * mode toggles selection, and otherwise the string editor opens.
	 */
	@Override
	public final void handleListItemClick(ListView list, int p)
	{
		if(viewMode)
		{
			// 如果处于浏览模式 列表会被正常填充然后切换成编辑模式
			
			List sourceList=new ArrayList();
			
			// 从数据源获取条目
			
			sharedState.loadItems(sourceList,sharedState.getEntry(p));
			
			hasAnnotations=(sharedState.entries.size()!=0);
			
			// 原文译文用两个列表存储 这样可以让译文随意更改 而不至于搞乱原文 方便编辑
			
			originals=new String[sourceList.size()];
			extras=new String[sourceList.size()];
			translations=new String[sourceList.size()];
			selected=new boolean[originals.length];
			
			// 初始化列表
			
			for(int i=0;i<originals.length;++i)
			{
				originals[i]=(String)sourceList.get(i);
				translations[i]=originals[i];
			}
				
			headerLayout.setVisibility(View.VISIBLE);
			bottomBar.setBarVisibility(View.VISIBLE);
			
			viewMode=false;
			hasChanges=false;
			// The old filter is dropped because indexMap held positions from the previous set of
			// items.
			filterActive=false;
			indexMap.clear();
			filterText="";
			adapter.notifyDataSetChanged();
		}
		else
		{
			if(hasAnnotations&&sharedState.entries.indexOf(originals[mapPosition(p)])!=-1)
			{
				// 如果选择了一个带注释的条目 则到注释显示页面
				
				ViewXmlSrc.pendingSource=sharedState.getDescription(sharedState.entries.indexOf(originals[mapPosition(p)]));
				// The description view opens read-only, so it offers no save item.
				ViewXmlSrc.canSave=false;
				
				Intent i=new Intent(this,ViewXmlSrc.class);
				startActivity(i);
				i=null;
				
				return;
			}
			if(markMode)
			{
				// 多选模式下 选择条目实际上就是把状态记录到数组里
				
				toggleItem(p);
				return;
			}
			else
			{
				// 编辑指定的翻译单元
				int ID=mapPosition(p);
				
				LayoutDialog dialog=new LayoutDialog(this,R.layout.trans_string_editor,true);
				EditText ed=(EditText)dialog.findViewById(R.id.editText1);
				ed.setText(translations[ID]);
				ed.setSelection(0,ed.length());
				((EditText)dialog.findViewById(R.id.editText2)).setText(originals[ID]);
				
				String label = sharedState.getLabel(ID);
				
				if(label!=null){
					((TextView)dialog.findViewById(R.id.title)).setText(label);
				}
				
				View okB=dialog.findViewById(R.id.ok);
				View cancelB=dialog.findViewById(R.id.cancel);

				// One listener is set on both buttons and gets okB and the source index ID, not
				// the list position.
				TransEditClickListener c=new TransEditClickListener(this,okB,ID,ed,dialog);
				
				okB.setOnClickListener(c);
				cancelB.setOnClickListener(c);
				
				dialog.show();
				
				c=null;
				
				TransFocusHandler fg=new TransFocusHandler(this,ed);
				new DialogWaitThread(this,dialog,fg).start();

			}
		}
	}
	
	@Override
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back first prompts to save if there are changes. Otherwise, an edit opened from a browse
		// list returns to browsing and drops its arrays, and anything else finishes the activity.
		// Other keys go to the superclass.
		boolean b=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(hasChanges){
					confirmSave();
			}else if(!viewMode&&sharedState.hasList){
				// 编辑模式下按回退键返回浏览模式
				
				headerLayout.setVisibility(View.INVISIBLE);
				bottomBar.setBarVisibility(View.INVISIBLE);

				translations=null;
				extras=null;
				originals=null;
				selected=null;

				viewMode=true;
				hasChanges=false;

				adapter.notifyDataSetChanged();
			}else{
				finish();
			}
		} else {
			b = super.handleKeyDown(keyCode, event);
		}
		return b;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	@Override
	public final boolean handlePrepareMenu(Menu menu)
	{
		// Cleared and rebuilt each time so save and filter appear only in edit mode; the item ids
		// are the string resource ids that handleOptionsItem switches on.
		menu.clear();
		if(!viewMode)
		{
			menu.add(Menu.NONE,R.string.save,Menu.NONE,R.string.save);
			menu.add(Menu.NONE,R.string.filtrate,Menu.NONE,R.string.filtrate);
		}
		menu.add(Menu.NONE,R.string.exit,Menu.NONE,R.string.exit);
		return super.handlePrepareMenu(menu);
	}
	
	@Override
	public final boolean handleOptionsItem(MenuItem item)
	{
		switch(item.getItemId())
		{
			// Saves without closing the screen.
			case R.string.save:
				save(false);
				break;
			case R.string.exit:
				if(hasChanges)
				{
					confirmSave();
				}else if(!viewMode&&sharedState.hasList){
					// 编辑模式下按菜单中的“退出”返回浏览模式
					
					headerLayout.setVisibility(View.INVISIBLE);
					bottomBar.setBarVisibility(View.INVISIBLE);

					translations=null;
					extras=null;
					originals=null;
					selected=null;
					
					viewMode=true;
					hasChanges=false;

					adapter.notifyDataSetChanged();
				}
				else
				{
					finish();
				}
				break;
			case R.string.filtrate:

				// The dialog is prefilled with the current filter text and searched side.
				// TransFilterClickListener applies the result.
				LayoutDialog dialog=new LayoutDialog(this,R.layout.list_filter_editor,true);
				
				EditText e=(EditText)dialog.findViewById(R.id.editText1);
				RadioButton originalsRadio=(RadioButton)dialog.findViewById(R.id.radio0);
				RadioButton translationsRadio=(RadioButton)dialog.findViewById(R.id.radio1);
				
				originalsRadio.setChecked(!filterTranslations);
				translationsRadio.setChecked(filterTranslations);
				
				e.setText(filterText);
				
				View okB=dialog.findViewById(R.id.ok);
				View cancelB=dialog.findViewById(R.id.cancel);
				
				TransFilterClickListener c=new TransFilterClickListener(this,okB,e,translationsRadio,dialog);
				
				okB.setOnClickListener(c);
				cancelB.setOnClickListener(c);
				
				dialog.show();
				
				c=null;
				
				
			break;
			
		}	
		return true;
			
		
	}
	/////////////////////////////////////////////////////////////////////////////////////////
	
	public final void toggleRangeSelect(){
		// Starting a range also enters mark mode, hides the range button and sets rangeStart to -1
		// so the next tap becomes the anchor; a second press cancels the range but stays in mark
		// mode.
		if(rangeSelecting)
		{rangeSelecting=false;
			bottomBar.setRangeButtonVisibility(View.VISIBLE);
		}
		else
		{enterMarkModeIfNeeded();
			rangeSelecting=true;
			rangeStart=-1;
			bottomBar.setRangeButtonVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Entering mark mode replaces selected with a fresh all-false array, so no earlier selection
	 * carries over; leaving it also ends any range selection.
	 */
	public final void toggleMarkMode(){
		if(markMode){
			// 返回编辑模式
			
			bottomBar.setEditButtonsVisibility(View.VISIBLE);
			bottomBar.setRangeButtonVisibility(View.VISIBLE);

			markMode=false;
			rangeSelecting=false;
		}else{
			// 进入多选模式
			
			bottomBar.setEditButtonsVisibility(View.INVISIBLE);
			// 重置状态表
			
			selected=new boolean[originals.length];

			markMode=true;
		}
		refreshHighlights();
	}
	
	public final void invertSelection(){
		enterMarkModeIfNeeded();
		// 反选
		
		int n=adapter.getCount();
		// Counts entries left selected; if there are none, mark mode ends just as it does when the
		// last entry is deselected by tap.
		int a=0;
		for(int i=0;i!=n;++i)
		{
			int i2=mapPosition(i);
			if(hasAnnotations)
			{
				// 跳过数据源中标记的条目
				
				if(sharedState.entries.indexOf(originals[i2])!=-1)
				{
					continue;
				}
			}
			selected[i2]=!selected[i2];
			if(selected[i2])
			{
				++a;
			}
		}
		if(a==0)
		{
			markMode=false;
			bottomBar.setEditButtonsVisibility(View.VISIBLE);
			rangeSelecting=false;
			bottomBar.setRangeButtonVisibility(View.VISIBLE);
		}
		refreshHighlights();
	}
	
	/**
	 * Selects each non-annotated entry reached from list positions 0 to getCount()-1; mark mode
	 * stays on even if every entry is annotated.
	 */
	public final void selectAll(){
			
		enterMarkModeIfNeeded();
		// 选择全部条目
		
		int n=adapter.getCount();
		for(int i=0;i!=n;++i)
		{
			if(hasAnnotations)
			{
				// 跳过数据源中标记的条目
				
				if(sharedState.entries.indexOf(originals[mapPosition(i)])==-1)
				{
					selected[mapPosition(i)]=true;
					continue;
				}
			}
			else
			{selected[mapPosition(i)]=true;
			}
		}
		refreshHighlights();
	}
	
	
	
	/**
	 * Static starting state for the remember checkbox, kept across instances.
	 */
	static boolean rememberOnline=true;
	
	/**
	 * Saved spinner indices must match the array order. The source list has "auto" at 0, so
	 * indices are shifted between the two lists: zh is 1 in the source list but 0 in the target
	 * list. markedCheck is shown only in mark mode.
	 */
	public final void showOnlineTranslate(){
		LayoutDialog dialog=new LayoutDialog(this,R.layout.trans_online);
			
		Spinner sourceSpinner=(Spinner)dialog.findViewById(R.id.spinner1);
		Spinner targetSpinner=(Spinner)dialog.findViewById(R.id.spinner2);
		Spinner providerSpinner=(Spinner)dialog.findViewById(R.id.spinner3);
		CheckBox rememberCheck=(CheckBox)dialog.findViewById(R.id.checkBox1);
		CheckBox markedCheck=(CheckBox)dialog.findViewById(R.id.checkBox2);
		
		
		String[] item=new String[]{
			getString(R.string.auto),
			// 0
			getString(R.string.zh),
			// 1
			getString(R.string.en),
			// 2
			getString(R.string.ru),
			// 3
		};
		
		String[] item2=new String[]{
			getString(R.string.zh),
			// 0
			getString(R.string.en),
			// 1
			getString(R.string.ru),
			// 2
		};
		
		String[] item3=new String[]{
			getString(R.string.baidu_translate),
			// 0
			getString(R.string.google_translate),
			// 1
		};
		
		
		
		ArrayAdapter<String> a = new ArrayAdapter<>(this,R.layout.spinner_item,item);
		
		ArrayAdapter<String> a2= new ArrayAdapter<>(this,R.layout.spinner_item,item2);
		
		ArrayAdapter<String> a3 = new ArrayAdapter<>(this,R.layout.spinner_item,item3);
		
		
		
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		a2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		a3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
			
		sourceSpinner.setAdapter(a);
		
		targetSpinner.setAdapter(a2);
		
		providerSpinner.setAdapter(a3);
		
		// Saved indices are read from Main.prefs with 0 as the default, which gives auto
		// detection, zh as target and the first provider.
		sourceSpinner.setSelection(Main.prefs.getInt("trans_s",0));
		
		targetSpinner.setSelection(Main.prefs.getInt("trans_t",0));
		
		providerSpinner.setSelection(Main.prefs.getInt("trans_p",0));

		rememberCheck.setChecked(rememberOnline);
		if(!markMode)
		{
			markedCheck.setVisibility(View.GONE);
		}
		
		View v=dialog.findViewById(R.id.ok);
		
		// TransOptionsClickListener gets all three spinners and both checkboxes for the OK press.
		v.setOnClickListener(
		new TransOptionsClickListener(this,sourceSpinner,targetSpinner,providerSpinner,dialog,rememberCheck,markedCheck));
		v=null;
		
		v=dialog.findViewById(R.id.cancel);
		
		v.setOnClickListener(new DismissClickListener(this,dialog));
		
		dialog.show();	
	}
	
	/**
	 * Shows a progress dialog titled size followed by "/0", clears saving so the worker is not
	 * stopped at once, and starts TransTranslateThread over list; progress and HTTP errors come
	 * back through the two handlers.
	 */
	void translate(List list,int sourceLang,int targetLang,int provider){
		// 显示进度并在后台线程中翻译
		
		TransProgressDialog progress=new TransProgressDialog(this);
		int size=list.size();
		TransProgressHandler handler=new TransProgressHandler(this,progress,size,list);
		progress.setProgressTitle(size+"/0");
		progress.show();
		
		saving=false;
		
		TransHttpErrorHandler callback=new TransHttpErrorHandler(this);
		new TransTranslateThread(this,list,handler,sourceLang,targetLang,provider,callback).start();
	}
	
	
	/**
	 * Set on each load from whether sharedState.entries is empty; every annotation check in this
	 * class depends on it.
	 */
	static boolean hasAnnotations=false;
	
	
	
	/**
	 * Every id gets a WaitDialog; only id 1 is given the saving title.
	 */
	@Override
	protected Dialog onCreateDialog(int i)
	{
		WaitDialog d=new WaitDialog(this);
		switch(i)
		{
			case 0:
				break;
			case 1:
				d.setTitle(R.string.saving);
				break;
		}
		return d;
	}

	
}
