/*
 * Three alignment choices: normal, opposite and centered.
 */
package bin.edit.text;

public enum Alignment {
	ALIGN_NORMAL,
	ALIGN_OPPOSITE,
	ALIGN_CENTER,
}
