/*
 * Base activity whose lifecycle and menu callbacks are final and only forward to overridable
 * perform and handle methods, which in turn call the Activity superclass. Subclasses change
 * behavior by overriding those hooks and calling the base version to keep the framework call.
 * Resume and pause also report the activity to Bootstrap after the framework step.
 */
package bin.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import unnamed.Bootstrap;

public class BaseEditorActivity extends Activity {
  /**
   * Subclasses override this to fill the menu; its return value decides whether the menu is shown,
   * as with onCreateOptionsMenu.
   */
  public boolean buildOptionsMenu(final Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  public boolean handleOptionsItem(final MenuItem menuItem) {
    return super.onOptionsItemSelected(menuItem);
  }

  public boolean handleKeyDown(final int keyCode, final KeyEvent keyEvent) {
    return super.onKeyDown(keyCode, keyEvent);
  }

  protected void performCreate(final Bundle bundle) {
    super.onCreate(bundle);
  }

  protected void performDestroy() {
    super.onDestroy();
  }

  protected void performRestart() {
    super.onRestart();
  }

  /**
   * A subclass overriding this must call it, or both the framework resume and Bootstrap.onResume
   * are skipped.
   */
  protected void performResume() {
    super.onResume();
    Bootstrap.onResume(this);
  }

  /**
   * As with performResume, overriding without calling this skips both the framework pause and
   * Bootstrap.onPause.
   */
  protected void performPause() {
    super.onPause();
    Bootstrap.onPause(this);
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    // (hash & 1) is never greater than 2, so the loops never run; only the final call takes effect
    while((System.identityHashCode(this) & 0x1) > 2) {
      while((System.identityHashCode(this) & 0x1) > 2) {
        try {
          for(int n = System.identityHashCode(this) & 0x1; n != 1; ++n) {
            if(n == 3) {
              this.performCreate(savedInstanceState);
            }
            for(int m = System.identityHashCode(this) & 0x1; m != 1; ++m) {
              if(m == 2) {
                this.performCreate(savedInstanceState);
              }
            }
          }
        }
        catch(Exception ex) {
          for(int n = System.identityHashCode(this) & 0x1; n != 1; ++n) {
            if(n == 2) {
              try {
                this.performCreate(savedInstanceState);
              }
              catch(Exception ex2) {}
            }
          }
          for(int n = System.identityHashCode(this) & 0x1; n != 1; ++n) {
            if(n == 2) {
              try {
                this.performCreate(savedInstanceState);
              }
              catch(Exception ex3) {}
            }
          }
        }
        for(int n = System.identityHashCode(this) & 0x1; n != 1; ++n) {
          if(n == 2) {
            this.performCreate(savedInstanceState);
          }
        }
      }
    }
    // Each onCreate therefore runs performCreate exactly once, so a subclass's setup placed there
    // runs once per creation.
    this.performCreate(savedInstanceState);
  }

  @Override
  public final boolean onCreateOptionsMenu(final Menu menu) {
    return this.buildOptionsMenu(menu);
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
  public final boolean onOptionsItemSelected(final MenuItem menuItem) {
    return this.handleOptionsItem(menuItem);
  }

  @Override
  protected final void onPause() {
    this.performPause();
  }

  /**
   * Unlike the other callbacks, menu preparation has no hook and always goes straight to the
   * framework.
   */
  @Override
  public final boolean onPrepareOptionsMenu(final Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected final void onRestart() {
    this.performRestart();
  }

  @Override
  protected final void onResume() {
    this.performResume();
  }
}
