/*
 * Fills the text view with the contents of DEBUG.log in external storage. On the OK click it shows
 * a SendingDialog and starts a DebugSendThread, whose DebugResultHandler is given that dialog.
 */
package bin.editor;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.FileUtils;

/**
 * Crash-report screen started by CrashReporter: shows the report it wrote to DEBUG.log, takes a
 * note, and sends both.
 */
public class Debug extends BaseEditorActivity implements View.OnClickListener {
	StringBuffer report = new StringBuffer();
	EditText extraInput;

	@Override
	protected void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		setContentView(R.layout.act_debug);
		try {
			// A missing or unreadable log leaves the report empty; the exception is dropped and
			// the screen still opens.
			report.append(new String(FileUtils.readBytes(new File(Environment.getExternalStorageDirectory(), "DEBUG.log")), "utf-8"));
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.textView1)).setText(report);
		extraInput = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SendingDialog dialog = new SendingDialog(this);
		dialog.show();
		new DebugSendThread(this, new DebugResultHandler(this, dialog)).start();
	}

	/**
	 * Posts the report to the address in the system property report.url; true when the receiver answered 200.
	 */
	static boolean sendReport(String text) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("report.url", new String(new char[]{}))).openConnection();
			// setDoOutput(true) makes HttpURLConnection send the body as a POST.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(text.getBytes("utf-8"));
			out.close();
			// Any status other than 200 counts as failure, other 2xx codes included; any exception
			// also yields false.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}
}
