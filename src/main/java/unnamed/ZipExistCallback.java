package unnamed;

/**
 * Choices 0 and 1 overwrite, and 2 and 3 skip. Choices 1 and 3 clear askOverwrite so later conflicts
 * do not prompt.
 */
final class ZipExistCallback implements ChoiceCallback
{
	final ZipExistHandler owner;

	ZipExistCallback(ZipExistHandler handler)
	{
		owner = handler;
	}

	@Override
	public final void onCancel()
	{
		// Set before waiting is released, so the worker sees the cancellation.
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
		// Released last, after the answer is stored.
		owner.owner.waiting = false;
	}
}
