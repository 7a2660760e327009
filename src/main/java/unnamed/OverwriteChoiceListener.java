/*
 * Applies the answer to an overwrite prompt to ExtractTask and releases the worker blocked in
 * pause.
 */
package unnamed;

final class OverwriteChoiceListener implements ChoiceCallback {
	final OverwritePromptHandler prompt;

	OverwriteChoiceListener(OverwritePromptHandler prompt) {
		this.prompt = prompt;
	}

	@Override
	public final void onCancel() {
		// Cancelling the prompt cancels the whole extraction.
		this.prompt.task.progressDialog.cancelled = true;
		this.prompt.task.paused = false;
	}

	@Override
	public final void onSelect(int index) {
		// 0 overwrites this file, 1 overwrites all without asking again, 2 skips this file, 3
		// skips all; other indexes keep the previous flags.
		switch (index) {
			case 0:
				this.prompt.task.skipExisting = false;
				break;
			case 1:
				this.prompt.task.skipExisting = false;
				this.prompt.task.askOverwrite = false;
				break;
			case 2:
				this.prompt.task.skipExisting = true;
				break;
			case 3:
				this.prompt.task.skipExisting = true;
				this.prompt.task.askOverwrite = false;
				break;
		}
		this.prompt.task.paused = false;
	}
}
