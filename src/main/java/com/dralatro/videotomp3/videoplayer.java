/*
 * Shows a VideoView with standard playback controls for the path in the launching intent's extra,
 * and starts playback at once.
 */
package com.dralatro.videotomp3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose path comes in the "filepath" extra (the details screen starts it).
 */
public class videoplayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        // A failure here is only printed, so the screen stays open without playback.
        try {
            VideoView videoView = (VideoView) findViewById(R.id.videoView);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoPath(getIntent().getStringExtra("filepath"));
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
