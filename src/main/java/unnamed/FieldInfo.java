/*
 * Mutable copy of a dexlib2 field, which toField turns back into an ImmutableField for a given
 * defining class. Annotations and hidden API restrictions are private and are copied only by the
 * Field constructor. An instance made with the public constructor passes them as null.
 */
package unnamed;

import org.jf.dexlib2.HiddenApiRestriction;
import org.jf.dexlib2.iface.Annotation;
import org.jf.dexlib2.iface.Field;
import org.jf.dexlib2.iface.value.EncodedValue;
import org.jf.dexlib2.immutable.ImmutableField;

import java.util.Set;

/** A field of a class; a static field may have an initial value. */
public final class FieldInfo {
	public String name;
	/** A type descriptor, such as "I" or "Ljava/lang/String;". */
	public String type;
	public int accessFlags;
	/** The static initial value, or null. */
	public EncodedValue initialValue;
	private Set<? extends Annotation> annotations;
	private Set<HiddenApiRestriction> restrictions;

	FieldInfo(Field field) {
		// The public constructor runs first, then the two sets are taken from the same field.
		this(field.getName(), field.getType(), field.getAccessFlags(), field.getInitialValue());
		annotations = field.getAnnotations();
		restrictions = field.getHiddenApiRestrictions();
	}

	public FieldInfo(String name, String type, int accessFlags, EncodedValue initialValue) {
		this.name = name;
		this.type = type;
		this.accessFlags = accessFlags;
		this.initialValue = initialValue;
	}

	Field toField(String definingClass) {
		return new ImmutableField(definingClass, name, type, accessFlags, initialValue, annotations, restrictions);
	}
}
