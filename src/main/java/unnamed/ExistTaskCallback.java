/*
 * Applies the answer to an overwrite prompt for ZipExtractTask and releases its worker, which is
 * polling waiting.
 */
package unnamed;

/**
 * Choices 0 and 1 overwrite, and 2 and 3 skip. Choices 1 and 3 clear askOverwrite so no further
 * prompts appear.
 */
final class ExistTaskCallback implements ChoiceCallback
{
	final ExistTaskHandler owner;

	ExistTaskCallback(ExistTaskHandler existtaskHandler)
	{
		owner = existtaskHandler;
	}

	@Override
	public final void onCancel()
	{
		owner.owner.progress.cancelled = true;
		// Releasing the wait lets the worker read progress.cancelled and stop.
		owner.owner.waiting = false;
	}

	@Override
	public final void onSelect(int choice)
	{
		switch (choice){
		case 0:
			owner.owner.skipExisting = false;
			break;
		case 1:
			owner.owner.skipExisting = false;
			owner.owner.askOverwrite = false;
			break;
		case 2:
			owner.owner.skipExisting = true;
			break;
		case 3:
			owner.owner.skipExisting = true;
			owner.owner.askOverwrite = false;
			break;
		}
		// Cleared last, so the flags above are already set when the worker leaves its wait loop.
		owner.owner.waiting = false;
	}
}
