/*
 * Parses a method descriptor into a list of parameter type strings and a return type string;
 * getDescriptor joins them back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A method prototype, such as "(I[Ljava/lang/String;)V". */
public final class ProtoRef {
	final List<String> parameters = new ArrayList<String>();
	final String returnType;

	ProtoRef(String descriptor) {
		int end = descriptor.indexOf(')');
		// The descriptor must start with '(', contain ')' and have a return type after it;
		// otherwise it is rejected.
		if (descriptor.charAt(0) != '(' || end < 0 || end + 1 == descriptor.length()) {
			throw new IllegalArgumentException("bad prototype: " + descriptor);
		}
		int pos = 1;
		while (pos < end) {
			int start = pos;
			while (descriptor.charAt(pos) == '[') {
				pos++;
			}
			// A class type runs to its ';' and any other type is one character. For
			// "(I[Ljava/lang/String;)V" this gives "I" and "[Ljava/lang/String;".
			pos = descriptor.charAt(pos) == 'L' ? descriptor.indexOf(';', pos) + 1 : pos + 1;
			// A missing ';' makes indexOf return -1, so pos becomes 0 and is caught here, as is a
			// type that runs past ')'.
			if (pos <= start || pos > end) {
				throw new IllegalArgumentException("bad prototype: " + descriptor);
			}
			parameters.add(descriptor.substring(start, pos));
		}
		// Everything after ')' is taken as the return type without further checks.
		returnType = descriptor.substring(end + 1);
	}

	public String getDescriptor() {
		StringBuilder sb = new StringBuilder("(");
		for (String type : parameters) {
			sb.append(type);
		}
		return sb.append(')').append(returnType).toString();
	}
}
