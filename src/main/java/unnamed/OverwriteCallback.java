/*
 * Receives the answer to the overwrite prompt, writes it into the shared FileMoveTask flags, then
 * releases the worker thread waiting in move.
 */
package unnamed;

final class OverwriteCallback implements ChoiceCallback {
    final MoveOverwritePromptHandler handler;

    OverwriteCallback(MoveOverwritePromptHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onCancel() {
        // Cancel stops the whole move: move returns at its cancelled check once the wait ends.
        this.handler.task.cancelled = true;
        this.handler.task.waitingForAnswer = false;
    }

    @Override
    public final void onSelect(int selection) {
        // Choices 0 and 2 answer for this file only (overwrite, skip), while 1 and 3 give the same
        // answers and stop further prompts; any other value leaves the flags unchanged.
        switch (selection) {
            case 0:
                this.handler.task.skipExisting = false;
                break;
            case 1:
                this.handler.task.skipExisting = false;
                this.handler.task.askOverwrite = false;
                break;
            case 2:
                this.handler.task.skipExisting = true;
                break;
            case 3:
                this.handler.task.skipExisting = true;
                this.handler.task.askOverwrite = false;
                break;
        }
        // Cleared last, after the flags are written, so the polling thread sees the new answer.
        this.handler.task.waitingForAnswer = false;
    }
}
