package unnamed;

public final class Alignment {
    /** Rounds value up to a multiple of alignment. */
    public static int align(int value, int alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }
}
