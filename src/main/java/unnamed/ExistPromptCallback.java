package unnamed;

/**
 * Choices 0 and 1 overwrite, and 2 and 3 skip. Choices 1 and 3 also clear askOverwrite, so later
 * conflicts reuse the answer without asking.
 */
final class ExistPromptCallback implements ChoiceCallback
{
	final ExistPromptHandler owner;

	ExistPromptCallback(ExistPromptHandler existpromptHandler)
	{
		owner = existpromptHandler;
	}

	@Override
	public final void onCancel()
	{
		// Set before waiting is released, so the worker sees the cancellation as soon as it wakes.
		owner.owner.progress.cancelled = true;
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
		// Released last, so the worker reads the flags already updated.
		owner.owner.waiting = false;
	}
}
