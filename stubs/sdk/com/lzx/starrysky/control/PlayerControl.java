// Stand-in for the StarrySky player (not served): plays the play list's songs with android.media.MediaPlayer.
package com.lzx.starrysky.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lzx.starrysky.provider.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Events go to every listener on the main thread: onMusicSwitch and onBuffering when a song is
 * asked for, onPlayerStart once it plays (and on resume), onPlayerPause, onPlayerStop,
 * onPlayCompletion at its end and onError(what, message) when the source cannot be played.
 */
public class PlayerControl {
    private enum State { IDLE, BUFFERING, PLAYING, PAUSED }

    private final Context context;
    private final List<SongInfo> playList = new ArrayList<>();
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private SongInfo current;
    private State state = State.IDLE;
    private long duration;
    private long bufferedPosition;

    public PlayerControl(Context context) {
        this.context = context;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** The id of the song asked for last (kept after it stops or ends), or "" before any. */
    public String getNowPlayingSongId() {
        return current == null || current.getSongId() == null ? "" : current.getSongId();
    }

    public void updatePlayList(List<SongInfo> songs) {
        playList.clear();
        if (songs != null) playList.addAll(songs);
    }

    public void playMusicById(String songId) {
        SongInfo song = null;
        for (SongInfo s : playList) if (s.getSongId() != null && s.getSongId().equals(songId)) song = s;
        if (song == null) return;
        releasePlayer();
        current = song;
        duration = 0;
        bufferedPosition = 0;
        for (OnPlayerEventListener l : copy()) l.onMusicSwitch(song);
        state = State.BUFFERING;
        for (OnPlayerEventListener l : copy()) l.onBuffering();
        final SongInfo playing = song;
        final String url = song.getSongUrl();
        final boolean remote = url != null && url.contains("://");
        // Songs play in-process through MediaPlayer, with no service or media session, unlike
        // StarrySky, which plays through ExoPlayer in a background service.
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            duration = mp.getDuration();
            if (!remote) bufferedPosition = duration;
            mp.start();
            state = State.PLAYING;
            for (OnPlayerEventListener l : copy()) l.onPlayerStart();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPosition = duration * percent / 100);
        player.setOnCompletionListener(mp -> {
            state = State.IDLE;
            bufferedPosition = duration;
            for (OnPlayerEventListener l : copy()) l.onPlayCompletion(playing);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, "MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            if (remote) player.setDataSource(context, Uri.parse(url));
            else player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            fail(-1, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int code, String msg) {
        releasePlayer();
        state = State.IDLE;
        for (OnPlayerEventListener l : copy()) l.onError(code, msg);
    }

    /** Resumes a paused song, or starts the current one again. */
    public void playMusic() {
        if (state == State.PAUSED && player != null) {
            player.start();
            state = State.PLAYING;
            for (OnPlayerEventListener l : copy()) l.onPlayerStart();
        } else if (state == State.IDLE && current != null) {
            playMusicById(current.getSongId());
        }
    }

    public void pauseMusic() {
        if (state == State.PLAYING && player != null) {
            player.pause();
            state = State.PAUSED;
            for (OnPlayerEventListener l : copy()) l.onPlayerPause();
        }
    }

    public void stopMusic() {
        if (player == null) return;
        releasePlayer();
        state = State.IDLE;
        for (OnPlayerEventListener l : copy()) l.onPlayerStop();
    }

    public boolean isCurrMusicIsPlaying(String songId) {
        return state == State.PLAYING && isCurrent(songId);
    }

    public boolean isCurrMusicIsPaused(String songId) {
        return state == State.PAUSED && isCurrent(songId);
    }

    private boolean isCurrent(String songId) {
        return current != null && current.getSongId() != null && current.getSongId().equals(songId);
    }

    public long getPlayingPosition() {
        return player != null && (state == State.PLAYING || state == State.PAUSED) ? player.getCurrentPosition() : 0;
    }

    /** The current song's length in ms (kept after it stops). */
    public long getDuration() {
        return duration;
    }

    public long getBufferedPosition() {
        return bufferedPosition;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private List<OnPlayerEventListener> copy() {
        return new ArrayList<>(listeners);
    }
}
