/*
 * Package-visible holder for a replaceable short array reference.
 */
package bin.edit.text;

public final class ShortArrayHolder {

	ShortArrayHolder(short[] data) {
		this.data = data;
	}

	short[] data;

}
