/*
 * Dialog callback that starts the pending add to the archive when confirmed and does nothing when
 * cancelled.
 */
package unnamed;

final
class ContinueCheck
extends DialogCallback
{
	final AddToArchiveTask addToArchiveTask;

	ContinueCheck(final AddToArchiveTask task)
	{
		addToArchiveTask = task;
	}

	@Override
	public final boolean
	onConfirm()
	{
		addToArchiveTask.startAdd();
		return true;
	}

	@Override
	public final void
	onCancel()
	{
	}
}
