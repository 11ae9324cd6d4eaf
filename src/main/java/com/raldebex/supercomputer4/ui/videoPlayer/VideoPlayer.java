/*
 * Sets up a VideoView from the intent's extras, attaches playback controls anchored to it and
 * starts playing at once. The completion listener closes the screen.
 */
package com.raldebex.supercomputer4.ui.videoPlayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.model.ResponseCode;

/**
 * Plays extra "VideoPath": a downloaded file when extra "TYPE" is APP_TYPE_ONLINE, a URL when it
 * is APP_TYPE_DEMO. The screen closes when the video ends.
 */
public class VideoPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        String path = getIntent().getStringExtra("VideoPath");
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // A missing TYPE defaults to APP_TYPE_ONLINE, so only an explicit APP_TYPE_DEMO takes the
        // URI branch; every other value is treated as a file path.
        if (getIntent().getIntExtra("TYPE", ResponseCode.APP_TYPE_ONLINE) == ResponseCode.APP_TYPE_DEMO) {
            videoView.setVideoURI(Uri.parse(path));
        } else {
            videoView.setVideoPath(path);
        }
        MediaController controller = new MediaController(this);
        // The controller is anchored to the video view so its bar appears over the video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.start();
    }
}
