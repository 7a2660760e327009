/*
 * Indexes slash-separated paths level by level and lists the children of one folder at a time. The
 * constructor fills one map per depth, from each path prefix to its parent prefix. listChildren
 * reads the map at the current depth and keeps the keys whose parent equals currentPath. The
 * browsing position lives in ClassList's static depth and segment stack, so every tree shares it
 * and it is kept when a new tree is built.
 */
package bin.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

final class ClassTree 
{
    /**
     * Index k holds every path prefix with k+1 segments, mapped to its parent prefix; folder keys
     * end in "/", a class key does not.
     */
    List entries;
    Comparator sorter = new PathComparator(this);

    public ClassTree(Set set)
    {
        // Creates the shared navigation state on first use: the depth in the tree, and history that
        // holds the segments walked so far.
        if(ClassList.history == null)
        {
            ClassList.history = new Stack<String>();
            ClassList.depth = 0;
        }
        
        Map classes = ClassList.classes;
        entries = new ArrayList();
        Iterator i = set.iterator();
        do
        {
            if(!i.hasNext())
                break;
            String s = (String)i.next();
            String parts[] = s.split("/");
            int j = parts.length;
            String prefix = "";
            for(int k = 0; k < j; k++)
            {
                String part = parts[k];
                if(k >= entries.size())
                {
                    Map map = new HashMap();
                    // A segment is stored as a class only when it is the last one and the whole
                    // path is a key of ClassList.classes; otherwise it is stored as a folder.
                    // Example: "a/c/D" yields "a/" -> "" at index 0, "a/c/" -> "a/" at index 1 and
                    // "a/c/D" -> "a/c/" at index 2.
                    if(classes.containsKey(prefix + part) && k + 1 == j)
                    {
                        map.put(prefix + part, prefix);
                    }
                    else
                    {
                        map.put(prefix + part + "/", prefix);
                    }
                    entries.add(map);
                } else
                {
                    Map map = (Map)entries.get(k);
                    if(classes.containsKey(prefix + part) && k + 1 == j)
                    {
                        map.put(prefix + part, prefix);
                    } else
                    {
                        map.put(prefix + part + "/", prefix);
                    }
                }
                // The prefix carries a trailing slash, so a parent value is always empty or ends
                // in "/".
                prefix = prefix + part + "/";
            }

        } while(true);
    }

    public static String popSegment()
    {
        String s = null;
        // At depth 0 nothing is popped and null is returned, so depth never goes below zero.
        if(ClassList.depth > 0)
        {
            ClassList.depth--;
            s = (String)ClassList.history.pop();
        }
        return s;
    }

    public final List listChildren()
    {
        Map map = null;
        List list = new ArrayList();
        // After a delete the tree can be shallower than the current depth: step up until it is not.
        while(ClassList.depth >= 0 && entries.size() > 0 && 
            (ClassList.depth >= entries.size() || (map = (Map)entries.get(ClassList.depth)) == null))
            popSegment();
        String s = currentPath();
        if(map != null)
        {
            for(Iterator keys = map.keySet().iterator(); keys.hasNext();)
            {
                String key = (String)keys.next();
                String parent = (String)map.get(key);
                if(s.equals(parent))
                {
                    int i;
                    if(key.endsWith("/"))
                    {
                        // Searching from length - 2 skips the folder's own trailing slash, so
                        // "a/c/" is cut to "c/" while "a/c/D" becomes "D"; a top-level key keeps
                        // its whole text.
                        i = key.lastIndexOf("/", key.length() - 2);
                    } else
                    {
                        i = key.lastIndexOf("/");
                    }
                    if(i != -1)
                        key = key.substring(i + 1);
                    list.add(key);
                }
            }

            Collections.sort(list, sorter);
        }
        return list;
    }

    public static String currentPath()
    {
        Stack stack = ClassList.history;
        StringBuilder stringbuilder = new StringBuilder("");
        String s;
        for(Iterator segments = stack.iterator(); segments.hasNext(); stringbuilder.append(s))
            s = (String)segments.next();

        return stringbuilder.toString();
    }
}
