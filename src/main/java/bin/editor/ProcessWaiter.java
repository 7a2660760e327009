/*
 * Blocks until the shell process ends or the wait is interrupted, then ends the run and posts
 * message 2 for the handler.
 */
package bin.editor;

final class ProcessWaiter extends Thread
{
    final ExcuSh owner;
    
    ProcessWaiter(ExcuSh exec)
    {
        owner = exec;
    }

    @Override
    public final void run()
    {
        try
        {
            owner.process.waitFor();
        }
        catch(InterruptedException e)
        {
        }
        ExcuSh.finishRun(owner);
        owner.handler.sendEmptyMessage(2);
    }
}
