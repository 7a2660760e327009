/*
 * Wraps a copied list of TypeItems, readable as current names or as the names at open.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The interfaces of a class, as TypeItems. */
public final class TypeList {
	final List<TypeItem> types;

	private TypeList(List<TypeItem> types) {
		this.types = types;
	}

	public String join(String separator) {
		StringBuilder sb = new StringBuilder();
		for (TypeItem type : types) {
			// The separator goes only between names: La; and Lb; joined by ", " give "La;, Lb;",
			// and an empty list gives "".
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(type.getText());
		}
		return sb.toString();
	}

	List<String> originals() {
		List<String> names = new ArrayList<String>();
		for (TypeItem type : types) {
			names.add(type.original);
		}
		return names;
	}

	public static TypeList intern(DexFile dex, List types) {
		return new TypeList(new ArrayList<TypeItem>(types));
	}
}
