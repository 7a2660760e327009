/*
 * Keeps a class's members in four editable lists, filled from a dexlib2 ClassDef in that def's
 * order. Callers read them as arrays, remove by index and add members, which are filed by their
 * flags. fields and methods turn the lists back into dexlib2 members for a given class, statics
 * before instance fields and direct before virtual methods, for ClassHolder to write.
 */
package unnamed;

import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.Field;
import org.jf.dexlib2.iface.Method;

import java.util.ArrayList;
import java.util.List;

/** The fields and methods of a class, in the dex's order: direct and static ones first. */
public final class ClassData {
	/** A method with one of these flags (static, private, constructor) is direct. */
	private static final int DIRECT = AccessFlags.STATIC.getValue() | AccessFlags.PRIVATE.getValue()
			| AccessFlags.CONSTRUCTOR.getValue();

	private final List<MethodInfo> directMethods = new ArrayList<MethodInfo>();
	private final List<MethodInfo> virtualMethods = new ArrayList<MethodInfo>();
	private final List<FieldInfo> staticFields = new ArrayList<FieldInfo>();
	private final List<FieldInfo> instanceFields = new ArrayList<FieldInfo>();

	/**
	 * The lists keep the order the ClassDef gives; nothing is sorted or checked for duplicates.
	 */
	ClassData(ClassDef def) {
		for (Method method : def.getDirectMethods()) {
			directMethods.add(new MethodInfo(method));
		}
		for (Method method : def.getVirtualMethods()) {
			virtualMethods.add(new MethodInfo(method));
		}
		for (Field field : def.getStaticFields()) {
			staticFields.add(new FieldInfo(field));
		}
		for (Field field : def.getInstanceFields()) {
			instanceFields.add(new FieldInfo(field));
		}
	}

	/**
	 * Each call builds a new array; an index taken before a removal may refer to a different
	 * member afterward.
	 */
	public MethodInfo[] getDirectMethods() {
		return directMethods.toArray(new MethodInfo[0]);
	}

	public MethodInfo[] getVirtualMethods() {
		return virtualMethods.toArray(new MethodInfo[0]);
	}

	public FieldInfo[] getStaticFields() {
		return staticFields.toArray(new FieldInfo[0]);
	}

	public FieldInfo[] getInstanceFields() {
		return instanceFields.toArray(new FieldInfo[0]);
	}

	public void removeDirectMethod(int index) {
		directMethods.remove(index);
	}

	public void removeVirtualMethod(int index) {
		virtualMethods.remove(index);
	}

	public void removeStaticField(int index) {
		staticFields.remove(index);
	}

	public void removeInstanceField(int index) {
		instanceFields.remove(index);
	}

	/** Adds the method to the direct or the virtual methods, as its flags say. */
	public void addMethod(MethodInfo method) {
		(((method.accessFlags & DIRECT) != 0) ? directMethods : virtualMethods).add(method);
	}

	/** Adds the field to the static or the instance fields, as its flags say. */
	public void addField(FieldInfo field) {
		(AccessFlags.STATIC.isSet(field.accessFlags) ? staticFields : instanceFields).add(field);
	}

	/** Called when the method list is left; edits stay until the dex is saved, so nothing is dropped. */
	public void release() {
	}

	/**
	 * Every member is rebuilt for definingClass, so all of them end up under the class name passed
	 * in.
	 */
	List<Field> fields(String definingClass) {
		List<Field> list = new ArrayList<Field>();
		for (FieldInfo field : staticFields) {
			list.add(field.toField(definingClass));
		}
		for (FieldInfo field : instanceFields) {
			list.add(field.toField(definingClass));
		}
		return list;
	}

	List<Method> methods(String definingClass) {
		List<Method> list = new ArrayList<Method>();
		for (MethodInfo method : directMethods) {
			list.add(method.toMethod(definingClass));
		}
		for (MethodInfo method : virtualMethods) {
			list.add(method.toMethod(definingClass));
		}
		return list;
	}
}
