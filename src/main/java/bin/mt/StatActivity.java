/*
 * Activity base that forwards each pause and resume to StatService after the superclass handles
 * it.
 */
package bin.mt;

import android.app.Activity;

import com.baidu.mobstat.StatService;

public class StatActivity extends Activity {
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
