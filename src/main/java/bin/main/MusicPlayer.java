/*
 * Plays one audio file through a MediaPlayer inside a dialog with a play/pause button, a close
 * button and a seek bar counted in whole seconds. The constructor binds the views and listeners,
 * builds a MusicHandler and a MusicThread around this object, then calls start, which loads and
 * prepares the file, sizes the seek bar, shows the dialog and runs musicThread on a new thread.
 * Releasing a seek bar drag seeks the player. Closing stops playback and can hand the file's
 * parent directory to FileUtil.delAllFileInDir.
 */
package bin.main;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import bin.f.ActionDialog;
import bin.file.FileUtil;
import bin.mt.Main;
import bin.mt.R;

import java.io.File;

public class MusicPlayer implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ActionDialog dialog;
    private TextView title;
    MediaPlayer player = new MediaPlayer();
    TextView play;
    private View close;
    SeekBar seekBar;

    private int musicDuration;
    /**
     * True once start succeeds, so onClick routes the play button to the pause/resume toggle;
     * while false (start failed) a click retries start instead.
     */
    boolean isPause;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, while the user drags the
     * seek bar.
     */
    boolean onseebar = false;

    private String path;
    private boolean dedFileOnExit = false;

    MusicHandler musicHandler;
    private TextView msg;


    /**
     * 播放音乐
     *
     * @param path
     *            文件路径
     */
    public MusicPlayer(String path) {
        this.path = path;
        dialog = new ActionDialog(2130903077);

        play = (TextView) dialog.findViewById(R.id.player_play);
        close = dialog.findViewById(R.id.player_close);
        seekBar = (SeekBar) dialog.findViewById(R.id.player_bar);
        title = (TextView) dialog.findViewById(R.id.title);
        msg = (TextView) dialog.findViewById(R.id.content);

        play.setOnClickListener(this);
        close.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        musicHandler = new MusicHandler(this);
        musicThread = new MusicThread(this);

        start();
    }

    public MusicPlayer(String path, boolean del) {
        this(path);
        dedFileOnExit = del;
    }

    /**
     * 显示播放信息
     *
     * @param currentPos
     *            当前位置
     */
    final void setPlayInfo(int currentPos) {
        // Positions are in seconds: 125 gives 2 and 5, shown as 02:05. Minutes are not wrapped
        // into hours, so 3671 seconds shows as 61:11.
        int currentMin = currentPos / 60;
        int currentSec = currentPos % 60;
        String cu = (currentMin < 10 ? "0" + currentMin : currentMin) + ":" + (currentSec < 10 ? "0" + currentSec : currentSec);
        int durationSec = musicDuration % 60;
        int durationMin = musicDuration / 60;
        String du = (durationMin < 10 ? "0" + durationMin : durationMin) + ":"
                + (durationSec < 10 ? "0" + durationSec : durationSec);
        msg.setText(cu + " / " + du);
    }

    public String GetMp3Info(String path) {
        String name = "";
        String s = "";
        Cursor c = null;
        try {
            String where = "_data = ?";
            String here[] = new String[]{path};
            String arstr[] = new String[]{MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE,};
            ContentResolver cr = Main.m.getContentResolver();
            // Looks up the media store row whose file path equals path and reads only the TITLE
            // column at index 0; a missing row or a null cursor throws and falls to the catch.
            c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arstr, where, here, null);
            c.moveToFirst();
            s = c.getString(0).toString();
        } catch (Exception e) {
            // The fallback strips the last extension: a.b.mp3 gives a.b, and a name without a dot
            // is returned whole.
            name = new File(path).getName();
            int l = name.lastIndexOf('.');
            if (l != -1)
                return name.substring(0, l);
            else
                return name;
        } finally {
            if (c != null) c.close();
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        if (v == play) {
            if (isPause){
                pause();
            }else
            start();
        } else if (v == close) {
            stop();
            if(dedFileOnExit) FileUtil.delAllFileInDir(new File(path).getParentFile());
            dialog.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setPlayInfo(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        onseebar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Seek bar units are seconds, MediaPlayer expects milliseconds.
        player.seekTo(progress * 1000);
        onseebar = false;
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            play.setText(Main.getStr(R.string.play));
        } else {
            player.start();
            play.setText(Main.getStr(R.string.pause));
        }
    }


    public void start() {
        try {
            // reset returns the player to its idle state so setDataSource is legal even when a
            // file was already loaded.
            player.reset();
            title.setText(new File(path).getName());
            player.setDataSource(path);
            player.prepare();
            player.start();
            musicDuration = player.getDuration() / 1000;
            seekBar.setMax(musicDuration);
            play.setText(Main.getStr(R.string.pause));
            isPause = true;
            player.setOnCompletionListener(new PlayCompletionListener(this));
            if (!dialog.isShowing()) dialog.show();
            new Thread(musicThread).start();
        } catch (Exception err) {
            // Any failure while loading, preparing or starting ends here with a message and leaves
            // isPause unchanged.
            Main.message(R.string.play_none);
        }
    }

    public void stop() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    private MusicThread musicThread;
}
