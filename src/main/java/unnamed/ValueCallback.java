/*
 * Implementers receive a value together with the file position where it lands.
 */
package unnamed;

/**
 * Receives a new 4-byte value and the absolute file offset it is written at.
 */
public interface ValueCallback {
    void setValue(int value, int offset);
}
