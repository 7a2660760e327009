package bin.editor;

import java.util.Comparator;

/**
 * Orders child names so folders come first, then by name ignoring case.
 */
final class PathComparator 
implements Comparator
{
    final ClassTree tree;
    
    PathComparator(ClassTree classtree)
    {
        tree = classtree;
    }
    
    @Override
    public final int compare(Object s1, Object s2)
    {
        String s = (String)s1;
        String s3 = (String)s2;
        // Folders (ending in "/") sort before plain entries
        if(s.endsWith("/") && !s3.endsWith("/"))
            return -1;
        if(!s.endsWith("/") && s3.endsWith("/"))
            return 1;
        // Names that differ only in case compare equal.
        return s.toLowerCase().compareTo(s3.toLowerCase());
    }
}
