/*
 * Declares the abstract print/write pair for a method's code text. It also holds static searches
 * over a MethodInfo's instructions and a scanner that measures the encoded-array section of a dex
 * file. The searches share one rule: a method without code never matches.
 */
package unnamed;

import org.jf.dexlib2.iface.instruction.Instruction;
import org.jf.dexlib2.iface.instruction.ReferenceInstruction;
import org.jf.dexlib2.iface.reference.FieldReference;
import org.jf.dexlib2.iface.reference.MethodReference;
import org.jf.dexlib2.iface.reference.Reference;
import org.jf.dexlib2.iface.reference.StringReference;

import java.io.IOException;

/**
 * A method's code as text (see CodePrinter), and the searches over a method's code.
 */
public abstract class MethodCode {

	/** Prints the code, without the .method and .end method lines. */
	public abstract void print(TextOutput out) throws Exception;

	/** Replaces the code with the assembled text; on an error the method stays unchanged. */
	public abstract void write(DexFile dex, String text) throws Exception;

	/** True if a string constant of the code contains text. */
	public static boolean referencesString(MethodInfo method, String text, boolean ignoreCase) {
		// Abstract and native methods have no code, so they never match.
		if (method.code == null) {
			return false;
		}
		if (ignoreCase) {
			// The query is lowered once, and each constant is lowered as it is compared, so the
			// test is a case-blind substring test.
			text = text.toLowerCase();
		}
		for (Instruction insn : method.code.getInstructions()) {
			// Only instructions whose reference is a string constant are looked at; method, field
			// and type references are skipped.
			if (insn instanceof ReferenceInstruction
					&& ((ReferenceInstruction) insn).getReference() instanceof StringReference) {
				String value = ((StringReference) ((ReferenceInstruction) insn).getReference()).getString();
				if ((ignoreCase ? value.toLowerCase() : value).contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** True if the printed code contains text. */
	public static boolean matchesString(MethodInfo method, String text, boolean ignoreCase) {
		if (method.code == null) {
			return false;
		}
		String code;
		try {
			// Prints the whole method on every call. The IOException is rethrown unchecked because
			// this method declares no checked exceptions.
			code = CodePrinter.print(method);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return ignoreCase ? code.toLowerCase().contains(text.toLowerCase()) : code.contains(text);
	}

	/**
	 * True if the code uses a method or field whose class and name equal the given ones. Empty
	 * names match any; a class may be given as "a/B" or "La/B;". With a method name only methods
	 * count, with a field name only fields, with neither both.
	 */
	public static boolean referencesMember(MethodInfo method, String className, String methodName,
			String fieldName) {
		return uses(method, className, methodName, fieldName, true);
	}

	/** As referencesMember, but the names need only contain the given ones. */
	public static boolean matchesMember(MethodInfo method, String className, String methodName,
			String fieldName) {
		return uses(method, className, methodName, fieldName, false);
	}

	private static boolean uses(MethodInfo method, String className, String methodName, String fieldName,
			boolean exact) {
		if (method.code == null) {
			return false;
		}
		// With both names empty, any is true and both method and field references are tested on
		// class alone. With method "" and field "x", only field references named x count.
		boolean any = methodName.length() == 0 && fieldName.length() == 0;
		for (Instruction insn : method.code.getInstructions()) {
			if (!(insn instanceof ReferenceInstruction)) {
				continue;
			}
			Reference ref = ((ReferenceInstruction) insn).getReference();
			if (ref instanceof MethodReference && (any || methodName.length() > 0)) {
				MethodReference mr = (MethodReference) ref;
				if (same(mr.getDefiningClass(), className, exact) && same(mr.getName(), methodName, exact)) {
					return true;
				}
			} else if (ref instanceof FieldReference && (any || fieldName.length() > 0)) {
				FieldReference fr = (FieldReference) ref;
				if (same(fr.getDefiningClass(), className, exact) && same(fr.getName(), fieldName, exact)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean same(String value, String query, boolean exact) {
		if (query.length() == 0) {
			return true;
		}
		// In exact mode, "a/B" matches the descriptor "La/B;" through the wrapped form. In
		// contains mode, "B" matches "La/B;" as a substring. An empty query matches anything.
		return exact ? value.equals(query) || value.equals("L" + query + ";") : value.contains(query);
	}

	/** Walks the encoded_array_items (static values, call site arguments) to measure the section. */
	public static void scanEncodedArrays(DexStream in, MapItemTable map, IndexVisitor visitor) {
		// An offset of 0 means the map has no such section, so nothing is read or sized.
		int offset = map.offsetOf(ItemType.TYPE_ENCODED_ARRAY_ITEM);
		if (offset > 0) {
			in.seek(offset);
			for (int index = 0; index != map.countOf(ItemType.TYPE_ENCODED_ARRAY_ITEM); ++index) {
				// Each encoded_array starts with a uleb128 element count, followed by that many
				// encoded values that skipValue steps over.
				int size = in.readUleb128();
				for (int value = 0; value != size; ++value) {
					EncodedValueUtil.skipValue(in);
				}
			}
			// The section size is the number of bytes consumed since the section's offset.
			map.setSize(ItemType.TYPE_ENCODED_ARRAY_ITEM, in.position() - offset);
		}
	}
}
