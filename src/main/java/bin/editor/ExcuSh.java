/*
 * Runs the script at scriptPath in a shell subprocess and shows its output live in a monospace
 * text view. performCreate starts the shell (through RootShell when root was granted, else plain
 * sh) and sends it the script command, then starts the process waiter, a ScrollPoller and this
 * Runnable. run polls stdout and stderr and hands each chunk to appendText, which strips ANSI
 * codes and posts it to the ExecHandler as message 0 under key "k". The flags stopped, busy and
 * outputDone are shared between these threads, the handler and the touch listener.
 */
package bin.editor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.CustomToast;
import unnamed.RootShell;

public class ExcuSh extends BaseEditorActivity implements Runnable {

	TextView editText;
	HVScrollView scrollView;
	public static String scriptPath;
	Handler handler;
	Process process;
	private DataInputStream stdout, stderr;
	boolean busy;
	boolean outputDone;

	/**
	 * Runs on the reader thread; after posting, it spins in 50 ms sleeps while busy is set and
	 * then sets outputDone. Null text is ignored.
	 */
	private void appendText(String text) {
		if (text!=null) {
			Bundle b = new Bundle();
			StringBuffer sb = new StringBuffer(text);
			stripAnsi(sb);
			b.putString("k", sb.toString());

			Message m = new Message();
			m.setData(b);
			m.what = 0;
			handler.sendMessage(m);
			while(busy)try{Thread.sleep(50);}catch(InterruptedException e){} outputDone=true;}
	}

	static void appendText(ExcuSh owner, String text) {
		owner.appendText(text);
	}

	// The process ended: the reader loop stops
	static void finishRun(ExcuSh owner) {
		owner.stopped = true;
	}

	// The user scrolls: no more scrolling to the end until the next output
	static void onUserTouch(ExcuSh owner) {
		owner.outputDone = false;
	}

	// Removes ANSI escape sequences (ESC ... 'm') from the output
	private static void stripAnsi(StringBuffer sb) {

		for (int loc = sb.indexOf("\u001b");
			 loc!=-1;
			 loc = sb.indexOf("\u001b", loc)) {
			int loc2=sb.indexOf("m",loc);
			if (loc2==-1) break;
			sb.delete(loc,loc2+1);
		}
	}

	// Quotes a value for use inside single quotes in a shell command
	private static String shellQuote(String value) {
		return String.valueOf(value).replace("'", "'\\''");
	}

	private DataOutputStream stdin;
	boolean stopped = false;
	boolean running = true;
	/**
	 * Both start paths write "sh '<path>'" followed by "exit", so the shell ends after the script
	 * does. If the unprivileged start also fails, stopped is set and the reader thread returns at
	 * once.
	 */
	@Override protected final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);

		if (!Main.bootstrapped) {
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		}

		setContentView(R.layout.act_excu);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		editText = (TextView)findViewById(R.id.editText2);
		scrollView = (HVScrollView)findViewById(R.id.csv);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Caps the text width at 1.5 times the screen width. For example, a 1080 px screen gives
		// 1620.
		editText.setMaxWidth((int)(1.5 * displaymetrics.widthPixels));

		editText.setTypeface(Typeface.MONOSPACE);
		scrollView.setOnTouchListener(new TouchListener(this));

		// Must be assigned before the waiting and polling threads below start, since they post to it.
		handler = new ExecHandler(this);

		boolean rooted = false;
		if (RootShell.rootGranted) {
			//Start process as root if root was granted
			try {
				this.process = Runtime.getRuntime().exec(new String(new char[]{115, 117}));
				this.stdin = new DataOutputStream(this.process.getOutputStream());
				this.stdout = new DataInputStream(this.process.getInputStream());
				this.stderr = new DataInputStream(this.process.getErrorStream());
				this.stdin.write(new StringBuffer()
						.append("sh '").append(shellQuote(scriptPath)).append('\'')
						.append('\n')
						.append("exit\n").toString().getBytes("utf-8"));
				this.stdin.flush();
				processWaiter.start();
				rooted = true;
			} catch (Exception e) {
				// Running as root failed
			}
		}


		// If root is not available or running as root failed
		if (!rooted) try{

			this.process = Runtime.getRuntime().exec("sh");
			this.stdin = new DataOutputStream(this.process.getOutputStream());
			this.stdout = new DataInputStream(this.process.getInputStream());
			this.stderr = new DataInputStream(this.process.getErrorStream());
			this.stdin.write(new StringBuffer()
				.append("sh '").append(shellQuote(scriptPath)).append('\'')
				.append('\n')
				.append("exit\n").toString().getBytes("utf-8"));
			this.stdin.flush();
			processWaiter.start();
		}catch(Exception e){
			stopped = true;
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			CustomToast.makeTextWithMessage(this, e.getMessage(),
					   Toast.LENGTH_LONG).show();
		}


		new ScrollPoller(this).start();
		new Thread(this).start();
	}

	/**
	 * The back key stops both polling loops and kills the shell before normal back handling runs.
	 */
	@Override public boolean handleKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			running = false;
			stopped = true;
			if (process != null) process.destroy();
		}
		return super.handleKeyDown(keyCode, msg);
	}

	/**
	 * Built as a field initializer, so it already exists when performCreate starts it.
	 */
	private Thread processWaiter = new ProcessWaiter(this);

	/**
	 * stdout has priority, and stderr is read only when stdout has nothing buffered. Each call
	 * reads exactly the bytes available at that moment. It returns null when neither stream has
	 * data or when an IOException occurs.
	 */
	public final String readOutput() {
		try {
			if (stdout.available()!=0) {
				byte[] readBuf = new byte[stdout.available()];
				stdout.readFully(readBuf);
				return new String(readBuf, "utf-8");
			} else if (stderr.available()!=0) {
				byte[] readBuf = new byte[stderr.available()];
				stderr.readFully(readBuf);
				return new String(readBuf, "utf-8");
			}
		} catch (IOException e) {}
		return null;
	}

	@Override
	public void run() {
		// The loop sleeps 300 ms only when readOutput returned nothing, so a steady stream of
		// output is read without pauses.
		while (!stopped) {
			final String text = readOutput();
			if (text!=null) {
				appendText(text);
			} else {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {}
			}
		}
	}

}
