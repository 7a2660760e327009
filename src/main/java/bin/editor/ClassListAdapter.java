/*
 * Feeds a ClassList ListView from one of two sources, chosen by atMenu: a fixed menu of four
 * titled rows with icons, or the list's entries strings, where a name ending in "/" gets the
 * directory icon. The flag starts true, so the menu shows first, and getCount follows the same
 * flag. Both kinds of row are inflated from one layout and reuse any view the ListView passes
 * back.
 */
package bin.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ClassList 的（正常）数据适配器
 */
final class ClassListAdapter
extends BaseAdapter{
final ClassList list;

protected final Context context;

protected final LayoutInflater inflater;

/**
 * Holds the last row returned by getView and is overwritten on every call.
 */
LinearLayout main;

/**
 * True shows the four menu rows and false shows list.entries; ClassItemLongClickListener ignores
 * long clicks while this is true.
 */
boolean atMenu=true;

final String[] menuTitles;

final int[] menuIcons;

public ClassListAdapter(ClassList l,Context context){
	list=l;
	final String[] menuTitles=new String[]{
		l.getString(R.string.class_list),
		l.getString(R.string.string_pool),
		l.getString(R.string.search_class),
		l.getString(R.string.advanced_search),
	};
	
	menuIcons=new int[]{
		R.drawable.fi_clazz,
		R.drawable.fi_string,
		R.drawable.fi_search,
		R.drawable.fi_search,
	};
	this.menuTitles=menuTitles;
	
	this.context=context;
	inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

@Override
public final int getCount(){
	// The 4 must agree with menuTitles and menuIcons, which are both four long and which getView
	// indexes by position.
	return atMenu?4:list.entries.size();
}

@Override
public final Object getItem(int position){
	return list.entries.get(position);	
}

@Override
public final long getItemId(int position){
	return position;
}

@Override
public final View getView(int position,View reuse,ViewGroup host){
	
	String title;
	ImageView icon;
	if(atMenu)
	{
		title=menuTitles[position];
		if(reuse==null)
		{
			main=(LinearLayout)inflater.inflate(R.layout.dex_class_list_item,null);	
		}
		else
		{	
			main=(LinearLayout)reuse;
		}
		icon=(ImageView)main.findViewById(R.id.list_item_icon);
		icon.setImageResource(menuIcons[position]);
	}
	else
	{
		title=(String)list.entries.get(position);
		if(reuse==null)
		{
			main=(LinearLayout)inflater.inflate(R.layout.dex_class_list_item,null);	
		}
		else
		{	
			main=(LinearLayout)reuse;
		}
		icon=(ImageView)main.findViewById(R.id.list_item_icon);
		// 以 "/" 结尾的条目为目录
		if(title.endsWith("/"))
		{
			icon.setImageResource(R.drawable.fi_dir);	
		}else{
			icon.setImageResource(R.drawable.fi_clazz);	
		}
	}
	
	((TextView)main.findViewById(R.id.list_item_title)).setText(title);
	return main;
}

}
