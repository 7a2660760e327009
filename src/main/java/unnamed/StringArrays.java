/*
 * Copies a list of strings into a String array of exactly its size.
 */
package unnamed;

import java.util.List;

public final class StringArrays {
    public static String[] toArray(List list) {
        return (String[]) list.toArray(new String[list.size()]);
    }
}
