/*
 * Tags an opcode by whether its index operand points into the string table or into nothing the
 * scanner tracks.
 */
package unnamed;

/** Whether an instruction's index operand is a string index. */
public enum OpcodeKind {
    none, string
}
