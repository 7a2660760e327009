/*
 * Keeps each type name twice, original as read and text as currently set. The dex holds every item
 * in typeIds.items and maps each name to the first item added under it in types.
 */
package unnamed;

/**
 * A type of the dex, such as "Lcom/a/B;" or "[I". setText renames it; every reference follows when
 * the dex is written.
 */
public final class TypeItem {
	/** The name in the opened file. */
	final String original;
	private String text;
	private final DexFile dex;

	private TypeItem(DexFile dex, String name) {
		this.dex = dex;
		original = text = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		dex.renamerKnown = false;
	}

	/** The type now named text, added to the dex's types if there is none. */
	public static TypeItem intern(DexFile dex, String text) {
		// The linear scan matches current names, not originals, so a renamed type is found under
		// its new name.
		for (TypeItem type : (Iterable<TypeItem>) dex.typeIds.items) {
			if (type.text.equals(text)) {
				return type;
			}
		}
		return add(dex, text);
	}

	/** The loaded type of that name in the file. */
	static TypeItem loaded(DexFile dex, String name) {
		TypeItem type = dex.types.get(name);
		return type != null ? type : add(dex, name);
	}

	static TypeItem add(DexFile dex, String name) {
		TypeItem type = new TypeItem(dex, name);
		dex.typeIds.items.add(type);
		// An existing map entry is kept, so loaded returns the first item made for a name even
		// after more are added.
		if (!dex.types.containsKey(name)) {
			dex.types.put(name, type);
		}
		return type;
	}
}
