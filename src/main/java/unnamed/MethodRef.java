/*
 * Pairs a method's name, as a StringRef, with its prototype, parsed from a descriptor string.
 */
package unnamed;

/** The name and prototype of a method. */
public final class MethodRef {
	private final StringRef name;
	private final ProtoRef prototype;

	public MethodRef(String name, String descriptor) {
		this.name = new StringRef(name);
		// ProtoRef throws IllegalArgumentException for a malformed descriptor, so no MethodRef is
		// made from one.
		prototype = new ProtoRef(descriptor);
	}

	public StringRef getName() {
		return name;
	}

	public ProtoRef getPrototype() {
		return prototype;
	}
}
