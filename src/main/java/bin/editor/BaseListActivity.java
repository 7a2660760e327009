/*
 * Base list activity that makes the framework callbacks final and routes them to overridable
 * hooks. Some callbacks are narrowed on the way: activity results lose their Intent, list clicks
 * pass only the list and position, and context menu creation does nothing. Resume and pause call
 * Bootstrap after the framework step, while restart goes straight to the framework.
 */
package bin.editor;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.Bootstrap;

public class BaseListActivity extends ListActivity {
  public boolean createOptionsMenu(final Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  public boolean handleContextItem(final MenuItem menuItem) {
    return super.onContextItemSelected(menuItem);
  }

  public boolean handleKeyDown(final int keyCode, final KeyEvent keyEvent) {
    return super.onKeyDown(keyCode, keyEvent);
  }

  public boolean handleOptionsItem(final MenuItem menuItem) {
    return super.onOptionsItemSelected(menuItem);
  }

  public boolean handlePrepareMenu(final Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * The default is empty, so list clicks are ignored unless a subclass overrides this.
   */
  protected void handleListItemClick(final ListView list, final int itemIndex) {
  }

  /**
   * Receives only the request and result codes; onActivityResult drops any returned Intent data.
   */
  protected void handleResult(final int requestCode, final int resultCode) {
  }

  public final void setAdapter(final ListAdapter adapter) {
    setListAdapter(adapter);
  }

  protected void performCreate(final Bundle bundle) {
    super.onCreate(bundle);
  }

  protected void performDestroy() {
    super.onDestroy();
  }

  @Override
  protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    this.handleResult(requestCode, resultCode);
  }

  @Override
  public final boolean onContextItemSelected(final MenuItem menuItem) {
    return this.handleContextItem(menuItem);
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    this.performCreate(savedInstanceState);
  }

  /**
   * Being final and empty, this adds no context menu items, and subclasses cannot add any here.
   */
  @Override
  public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
  }

  @Override
  public final boolean onCreateOptionsMenu(final Menu menu) {
    return this.createOptionsMenu(menu);
  }

  @Override
  protected final void onDestroy() {
    this.performDestroy();
  }

  @Override
  public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
    return this.handleKeyDown(keyCode, keyEvent);
  }

  @Override
  protected final void onListItemClick(final ListView listView, final View v, final int position, final long id) {
    this.handleListItemClick(listView, position);
  }

  @Override
  public final boolean onOptionsItemSelected(final MenuItem menuItem) {
    return this.handleOptionsItem(menuItem);
  }

  /**
   * onPause, onResume and onRestart are final and have no hook, so subclasses cannot change their
   * handling.
   */
  @Override
  protected final void onPause() {
    super.onPause();
    Bootstrap.onPause(this);
  }

  @Override
  public final boolean onPrepareOptionsMenu(final Menu menu) {
    return this.handlePrepareMenu(menu);
  }

  @Override
  protected final void onRestart() {
    super.onRestart();
  }

  @Override
  protected final void onResume() {
    super.onResume();
    Bootstrap.onResume(this);
  }
}
