/*
 * Pairs an ArscEntry with a state value, a kind and an offset. Only state has a setter;
 * getInfoText returns the entry's name as a string.
 */
package unnamed;

public final class ItemState {
	private int state;
	ArscEntry info;
	private int offset;
	private int kind = 0;

	public ItemState(int state, ArscEntry file, int kind, int offset) {
		this.state = state;
		this.info = file;
		this.kind = kind;
		this.offset = offset;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final ArscEntry getInfo() {
		return this.info;
	}

	public final int getOffset() {
		return offset;
	}

	public final int getKind() {
		return kind;
	}

	public final String getInfoText() {
		return this.info.getName().toString();
	}
}
