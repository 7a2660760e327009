/*
 * Walks every package of ArscList.currentArsc for the config name passed to loadItems. It collects
 * the distinct pool indices of kind-0 values in entries of "string" and "array" folders. loadItems
 * fills results with entry names for getLabel and appends the pool strings to the caller's list.
 * execute writes the edited texts back by index and marks the owner modified, using the
 * matchIndices from the latest loadItems.
 */
package bin.editor;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArscConfig;
import unnamed.ArscEntry;
import unnamed.ArscPackage;
import unnamed.Folder;
import unnamed.IndexSet;

/**
 * Lists the pool strings used by string and array resources named by name across all packages, and
 * writes edits back into the shared string pool.
 */
final class StringResourceList extends ItemSource
{
    /**
     * Entry names, one per distinct index, in the order the indices were first found; getLabel
     * reads them by position.
     */
    private List results = new ArrayList();
    private int matchIndices[];
    final ArscList owner;
    
    StringResourceList(ArscList owner, List list)
    {
        super(list);
        this.owner = owner;
    }

    @Override
    public final String getLabel(int i)
    {
        return (String)results.get(i);
    }

    @Override
    public final void loadItems(List list, String name)
    {
        // results is cleared here, but list is only appended to.
        results.clear();
        IndexSet indexset = new IndexSet();
        for(int i = 0; i < ArscList.currentArsc.getPackageCount(); i++)
        {
            ArscPackage pkg = ArscList.currentArsc.getPackage(i);
            for(int j = 0; j < pkg.getItemCount(); j++)
            {
                Folder folder = pkg.getItem(j);
                String s = folder.getName();
                if(s.equals("string") || s.equals("array"))
                {
                    for(int f = 0; f < folder.getEntryCount(); f++)
                    {
                        ArscConfig config = folder.getEntry(f);
                        if(config.getName().equals(name))
                        {
                            for(int r = 0; r < config.size(); r++)
                            {
                                ArscEntry entry = config.getChild(r);
                                // A value is kept only when its kind is 0 and its index was not
                                // added before, so a string shared by several entries is listed
                                // once, under the first entry's name.
                                for(int e = 0; e < entry.size(); e++)
                                    if(entry.entryAt(e).getKind() == 0 && indexset.add(entry.entryAt(e).getState()))
                                        results.add(entry.getName());
                            }
                        }
                    }
                }
            }
        }
        // List items follow indexset.values. execute maps s[i] back through the same array, so s
        // must keep this order and have no more entries.
        indexset.finish();
        matchIndices = indexset.values;
        for(int index : matchIndices)
        {
            list.add(ArscList.currentArsc.getString(index));
        }
    }
    
    @Override
    public final void execute(String s[], BooleanCallback listener)
    {
        for(int i = 0; i < s.length; i++)
            ArscList.currentArsc.strings.set(matchIndices[i], s[i]);
        owner.modified = true;
        // The listener always gets true; nothing here reports a failure.
        listener.onResult(true);
    }
}
