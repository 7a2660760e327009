/*
 * Holds one pool string in a public field that callers may overwrite.
 */
package unnamed;

/** One string of the dex string pool. */
public final class StringEntry {
    public String value;

    StringEntry(String value) {
        this.value = value;
    }
}
