/*
 * Abstract source of labeled items backed by a list given at construction; getEntry and size read
 * that list. Subclasses supply labels and execute, which reports through a BooleanCallback. The
 * load, set and refresh hooks do nothing by default.
 */
package bin.editor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemSource {
  public final boolean hasList;
  private List list;
  public List entries;
  public boolean enabled;
  public Activity activity;
  
  public ItemSource() {
    this.hasList = false;
    this.entries = new ArrayList();
    this.enabled = true;
  }

  public ItemSource(List items) {
    this.hasList = true;
    this.entries = new ArrayList();
    this.enabled = true;
    this.list = items;
  }

  public void loadItems(List items, String value) {
  }

  public void setItems(List items) {
  }

  public abstract String getLabel(int index);

  public String getDescription(int index) {
    return(null);
  }

  public final String getEntry(int index) {
    // An index past the end returns null instead of throwing.
    if(index < this.list.size()) {
      return((String)this.list.get(index));
    }
    return(null);
  }

  public abstract void execute(String[] items, BooleanCallback callback);

  public void refresh() {
  }

  public final int size() {
    return(this.list.size());
  }
}
