/*
 * Sorts the names that ClassTree.listChildren returns. Example: "b", "A/", "a" sort to "A/", "a",
 * "b", and names that differ only in case compare equal.
 */
package bin.editor;

import java.util.Comparator;

final class PathComparator 
implements Comparator
{
    final ClassTree tree;
    
    PathComparator(ClassTree classtree)
    {
        tree = classtree;
    }
    
    @Override
    public final int compare(Object o1, Object o2)
    {
        String first = (String)o1;
        String second = (String)o2;
        // Folders (ending in "/") sort before plain entries
        if(first.endsWith("/") && !second.endsWith("/"))
            return -1;
        if(!first.endsWith("/") && second.endsWith("/"))
            return 1;
        return first.toLowerCase().compareTo(second.toLowerCase());
    }
}
