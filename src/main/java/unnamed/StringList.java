/*
 * Appends a whole array of names, in order, to the list in one call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Names a panel should point out once its list shows (restoreScrollState).
 */
public final class StringList extends ArrayList<String> {

  public final void add(String[] names) {
    Collections.addAll(this, names);
  }
}
