/*
 * Applies the answer from the conflict dialog to the CopyTask reached through the ConflictHandler,
 * then clears waiting so the copy thread's polling loop can go on.
 */
package unnamed;

final class ConflictChoiceListener implements ChoiceCallback{
	final ConflictHandler owner;
	
	
	ConflictChoiceListener(ConflictHandler handler){
		owner=handler;
	}

	@Override
	public void onCancel() {
		owner.owner.cancelled = true;
		owner.owner.waiting = false;
	}

	@Override
	public void onSelect(int result) {
		// Answers 0 and 1 overwrite, and 2 and 3 skip. Answers 1 and 3 also stop later prompts.
		// Any other value leaves both flags as they are but still ends the wait.
		switch (result) {
		case 0:
			owner.owner.skipExisting = false;
			break;
		case 1:
			owner.owner.skipExisting = false;
			owner.owner.askOnConflict = false;
			break;
		case 2:
			owner.owner.skipExisting = true;
			break;
		case 3:
			owner.owner.skipExisting = true;
			owner.owner.askOnConflict = false;
			break;
		}
		owner.owner.waiting = false;
	}
}
