package unnamed;

import java.util.List;

public final class LsTokenizer {
    public static String[] toArray(List list) {
        return (String[]) list.toArray(new String[list.size()]);
    }
}
