/*
 * Starts Main under Robolectric's native graphics and waits until both panels have finished
 * loading. It prints each panel's path and entry names, then draws the window into a 480 by 800
 * PNG under target. Its waitFor is the shared way that all these tests let queued main-thread work
 * run.
 */
package bin.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.FileBrowser;
import unnamed.FileEntry;

/** Starts the program as the launcher does, prints what the two panels list and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {

    /**
     * Tries up to 400 rounds of check, idle and 25 ms sleep, about 10 s in all. It returns without
     * failing when time runs out, so callers assert afterwards. With a condition already true it
     * only idles once.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String list(FileBrowser panel) {
        // Gives "path :" followed by each entry name after a space, in adapter order.
        StringBuilder sb = new StringBuilder(panel.path).append(" :");
        for (int i = 0; i < panel.adapter.getCount(); i++)
            sb.append(' ').append(((FileEntry) panel.adapter.getItem(i)).name);
        return sb.toString();
    }

    @Test
    public void startShowsBothPanels() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> Main.panelOne != null && Main.panelTwo != null && !Main.panelOne.loading && !Main.panelTwo.loading);
        System.out.println("left  " + list(Main.panelOne));
        System.out.println("right " + list(Main.panelTwo));
        assertNotNull(Main.panelOne.adapter);
        assertNotNull(Main.panelTwo.adapter);

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The window is measured and laid out at exactly 480 by 800 so its views have sizes before
        // drawing into a bitmap of the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
