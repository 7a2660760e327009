/*
 * One-method callback that reports a true or false outcome; ItemSource.execute takes one.
 */
package bin.editor;

public interface BooleanCallback {
  public void onResult(boolean result);
}
