/*
 * Holds an editable method: a MethodRef for name and prototype, access flags, code, and the
 * annotations, parameters and hidden-API restrictions copied from a dexlib2 Method. toMethod turns
 * it back into an immutable dexlib2 Method under a given class.
 */
package unnamed;

import org.jf.dexlib2.HiddenApiRestriction;
import org.jf.dexlib2.iface.Annotation;
import org.jf.dexlib2.iface.Method;
import org.jf.dexlib2.iface.MethodImplementation;
import org.jf.dexlib2.iface.MethodParameter;
import org.jf.dexlib2.immutable.ImmutableMethod;
import org.jf.dexlib2.immutable.ImmutableMethodParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** A method of a class: name and prototype, flags and code. */
public final class MethodInfo {
	public MethodRef method;
	public int accessFlags;
	/** Null for an abstract or native method. */
	public MethodImplementation code;
	Set<? extends Annotation> annotations;
	/** Names and annotations of the parameters, by position. */
	List<? extends MethodParameter> parameters = Collections.emptyList();
	private Set<HiddenApiRestriction> restrictions;

	MethodInfo(Method method) {
		// The descriptor is rebuilt from the dexlib2 parameter and return types, and ProtoRef
		// parses it back into types.
		this(method.getName(), descriptor(method), method.getAccessFlags(), method.getImplementation());
		annotations = method.getAnnotations();
		parameters = method.getParameters();
		restrictions = method.getHiddenApiRestrictions();
	}

	/** A new method; descriptor is its prototype, such as "(ILjava/lang/String;)V". */
	public MethodInfo(String name, String descriptor, int accessFlags, MethodImplementation code) {
		method = new MethodRef(name, descriptor);
		this.accessFlags = accessFlags;
		this.code = code;
	}

	/**
	 * Concatenates the parameter types inside parentheses, then appends the return type.
	 * Parameters "I" and "Ljava/lang/String;" with return "V" give "(ILjava/lang/String;)V".
	 */
	private static String descriptor(Method method) {
		StringBuilder sb = new StringBuilder("(");
		for (CharSequence type : method.getParameterTypes()) {
			sb.append(type);
		}
		return sb.append(')').append(method.getReturnType()).toString();
	}

	/**
	 * Parameter types always come from the current prototype, while names and annotations are
	 * matched by position. A prototype parameter past the end of the stored list gets null for
	 * both.
	 */
	Method toMethod(String definingClass) {
		ProtoRef proto = method.getPrototype();
		List<MethodParameter> params = new ArrayList<MethodParameter>();
		for (int i = 0; i < proto.parameters.size(); i++) {
			MethodParameter old = i < parameters.size() ? parameters.get(i) : null;
			params.add(new ImmutableMethodParameter(proto.parameters.get(i),
					old == null ? null : old.getAnnotations(), old == null ? null : old.getName()));
		}
		return new ImmutableMethod(definingClass, method.getName().getText(), params, proto.returnType,
				accessFlags, annotations, restrictions, code);
	}
}
