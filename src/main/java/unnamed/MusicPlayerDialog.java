/*
 * Plays an audio file in a dialog with a play/pause button, a seek bar and an elapsed/total time
 * label. The constructor shows the dialog and starts PrepareThread, which prepares the MediaPlayer
 * off the UI thread and reports to PrepareHandler. That handler wires the play button, sets the
 * seek bar maximum in seconds, starts ProgressTicker and begins playback. The player, dismissed,
 * seeking, started and duration fields are package-visible because those helpers read and write
 * them. Dismissal sets dismissed, which ends the ticker loop, then stops and releases the player.
 */
package unnamed;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

public final class MusicPlayerDialog implements DialogInterface.OnDismissListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private String filePath;

	LayoutDialog dialog;

	private View closeButton;

	private TextView titleView;
	private TextView timeView;

	TextView playButton;
	SeekBar seekBar;

	int duration;
	ProgressTicker progressTask;
	PlaybackProgressHandler progressHandler;
	boolean seeking = false;

	/**
	 * Set only by the one-argument constructor; dismissal then deletes the file's whole parent
	 * directory.
	 */
	private boolean deleteOnDismiss = false;

	boolean dismissed = false;
	MediaPlayer player;
	boolean started;

	public MusicPlayerDialog(String path) {
		this(path, (byte) 0);
		deleteOnDismiss = true;
	}

	/**
	 * This overload leaves deleteOnDismiss false, so the file is kept when the dialog closes.
	 */
	public MusicPlayerDialog(String path, byte keepFile) {
		this.filePath = path;
		this.player = new MediaPlayer();
		dialog = new LayoutDialog(R.layout.file_musicplayer, true);
		dialog.setOnDismissListener(this);
		this.playButton = (TextView) dialog.findViewById(R.id.play);
		closeButton = dialog.findViewById(R.id.close);
		seekBar = (SeekBar) dialog.findViewById(R.id.seekBar1);
		titleView = (TextView) dialog.findViewById(R.id.title);
		timeView = (TextView) dialog.findViewById(R.id.msg);
		titleView.setText(new File(path).getName());
		seekBar.setOnSeekBarChangeListener(this);
		closeButton.setOnClickListener(this);
		progressHandler = new PlaybackProgressHandler(this);
		progressTask = new ProgressTicker(this);
		PrepareHandler prepareHandler = new PrepareHandler(this);
		// The dialog is shown before the preparation thread starts, so a failure reported to
		// PrepareHandler finds it showing and can toast and dismiss it.
		dialog.show();
		new PrepareThread(this, path, prepareHandler).start();
	}

	/**
	 * Formats both values as mm:ss, zero-padded below 10. For example, 75 with duration 200 gives
	 * "01:15 / 03:20", and minutes above 99 simply print wider.
	 */
	final void showTime(int seconds) {
		int minutes = (seconds / 60);
		seconds = seconds % 60;
		String cTime = ((minutes < 10) ? "0" + minutes : minutes) + ":"
				+ ((seconds < 10) ? "0" + seconds : seconds);
		seconds = duration % 60;
		minutes = (duration / 60);

		String totalTime = ((minutes < 10) ? "0" + minutes : minutes) + ":"
				+ ((seconds < 10) ? "0" + seconds : seconds);
		timeView.setText(cTime + " / " + totalTime);
	}

	public final void play() {
		playButton.setText(Main.getStringRes(R.string.pause));
		started = true;
		player.start();
	}

	/**
	 * Before the first play the button calls play(); after that it toggles between pause and
	 * resume based on isPlaying. The button gets this listener only once preparation succeeds.
	 */
	public final void onClick(View view) {
		if (view == playButton) {
			if (started) {
				if (player.isPlaying()) {
					player.pause();
					playButton.setText(Main.getStringRes(R.string.play));
				} else {
					player.start();
					playButton.setText(Main.getStringRes(R.string.pause));
				}
			} else {
				play();
			}
		} else if (view == closeButton) {
			dialog.dismiss();
		}
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		// dismissed is set first so that ProgressTicker and PrepareHandler stop using the player,
		// which is released at the end.
		this.dismissed = true;
		if (player.isPlaying()) {
			player.stop();
		}
		if (deleteOnDismiss) {
			FileUtils.deleteRecursive(new File(filePath).getParentFile());
		}
		player.release();
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Reads the bar's own progress, in seconds, so both user drags and ticker updates refresh
		// the time text.
		showTime(seekBar.getProgress());
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		seeking = true;
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// Seek bar units are seconds, so they are scaled to milliseconds for seekTo. Clearing
		// seeking afterwards lets the ticker resume its updates.
		player.seekTo(progress * 1000);
		seeking = false;
	}

}
