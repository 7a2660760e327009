package unnamed;

public final class ItemState {
	private int state;
	ArscEntry info;
	private int limit;
	private int count = 0;

	public ItemState(int state, ArscEntry file, int count, int limit) {
		this.state = state;
		this.info = file;
		this.count = count;
		this.limit = limit;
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

	public final int getLimit() {
		return limit;
	}

	public final int getCount() {
		return count;
	}

	public final String getInfoText() {
		return this.info.getName().toString();
	}
}
