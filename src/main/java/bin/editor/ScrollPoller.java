/*
 * Polls every 200 ms until owner.stopped is set. Once outputDone is set and the text extends below
 * the visible area, it asks the handler to scroll down.
 */
package bin.editor;

final class ScrollPoller extends Thread
{
    final ExcuSh owner;
    
    ScrollPoller(ExcuSh exec)
    {
        owner = exec;
    }

    @Override
    public final void run()
    {
        do
        {
            if(owner.stopped)
                break;
            if(owner.outputDone && owner.editText.getHeight() - owner.scrollView.getScrollY() > owner.scrollView.getHeight())
                owner.handler.sendEmptyMessage(1);
            try
            {
                Thread.sleep(200L);
            }
            catch(InterruptedException _ex) { }
        } while(true);
    }
}
