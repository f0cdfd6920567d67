/*
 * Drives the trim screen under Robolectric with a real clip. open() mounts the test media, creates
 * the app folders, registers the clip's 5000 ms length with the shadow media player, and starts
 * trimActivity with the "FileToAdd" extra. Each test moves the shadow VideoView with seek(),
 * presses buttons with click(), and reads the range back from trimController. Posted work runs
 * only when the test idles the main looper, so every step is followed by idle(); the full trim
 * test also advances that looper's clock while the conversion runs in real time.
 */
package com.dralatro.videotomp3.trimvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dralatro.videotomp3.R;
import com.dralatro.videotomp3.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import unnamed.AppState;

/** The trim screen as mediainfo opens it (request 6, "FileToAdd"): range buttons and "Trim now". */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    /**
     * Kept so the destroy test can drive the lifecycle past setup().
     */
    private ActivityController<trimActivity> controller;
    private trimActivity activity;
    private File video;

    @Before
    public void open() throws Exception {
        TestMedia.mount();
        // main_menu creates these at the app's start.
        new File(AppState.musicOutputDir).mkdirs();
        new File(AppState.tempDir).mkdirs();
        new File(AppState.presetDir).mkdirs();
        video = TestMedia.video(new File(AppState.musicOutputDir), "clip.mp4", 5);
        // The shadow player reports 5000 ms for this path and prepares with no delay, which is
        // where endTimeMs starts in the first test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // As mediainfo.toolbarClickTrim builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), trimActivity.class);
        Bundle b = new Bundle();
        b.putString("FileToAdd", video.getPath());
        intent.putExtras(b);
        // setup() takes the activity through create, start and resume before any test touches it.
        controller = Robolectric.buildActivity(trimActivity.class, intent).setup();
        activity = controller.get();
        // Flushes the work the lifecycle callbacks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the shadow player and checks that it landed exactly, so later range assertions rest on
     * a known position.
     */
    private void seek(int ms) {
        activity.trimController.videoView.seekTo(ms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ms, activity.trimController.videoView.getCurrentPosition());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setEndAndStartThenTrimNowCutsTwoSeconds() throws Exception {
        // Before any button is pressed, the end sits at the registered 5000 ms.
        assertEquals(5000, activity.trimController.endTimeMs);
        seek(3000);
        click(R.id.buttonSetEnd);
        seek(1000);
        click(R.id.buttonSetStart);
        assertEquals(1000, activity.trimController.startTimeMs);
        // End is taken at 3000 ms and start at 1000 ms, giving a 2000 ms range.
        assertEquals(3000, activity.trimController.endTimeMs);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuTrimNow));
        // Waits up to 30 s of wall time. Each pass advances the main looper's clock by 100 ms, so
        // delayed progress messages fire, and sleeps 100 ms so the background run can proceed.
        long until = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("trim did not finish", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        // The caller reads resultExtraction 1 and fileOut; the output lands in the music folder
        // named clip_Trim followed by any suffix.
        assertEquals(1, result.getIntExtra("resultExtraction", 0));
        File out = new File(result.getStringExtra("fileOut"));
        assertEquals(new File(AppState.musicOutputDir), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("clip_Trim.*\\.mp4"));
        assertTrue(out.isFile());
        // The duration comes back in ms. The range 1000 to 3000 ms is 2.0 s, allowed 0.3 s of
        // slack.
        double seconds = Double.parseDouble(TestMedia.info(out, "General", "%Duration%")) / 1000;
        assertEquals(2.0, seconds, 0.3);
    }

    @Test
    public void hundredMsButtonsKeepStartBeforeEnd() {
        // The end is set at 1000 ms with the start still at 0, so the steps below run in a narrow
        // window.
        seek(1000);
        click(R.id.buttonSetEnd);
        // start+ stops short of the end: 0 -> 900, never 1000.
        for (int i = 0; i < 15; i++) {
            click(R.id.buttonStartMore);
        }
        // Fifteen +100 ms steps would reach 1500, but start halts at 900, one step below the end.
        assertEquals(900, activity.trimController.startTimeMs);
        assertEquals(1000, activity.trimController.endTimeMs);
        // end- stops short of the start, and start- never goes below 0.
        click(R.id.buttonEndLess);
        // With the start at 900, a step down to 900 would meet it, so the end stays at 1000.
        assertEquals(1000, activity.trimController.endTimeMs);
        for (int i = 0; i < 15; i++) {
            click(R.id.buttonStartLess);
        }
        // From 900, nine steps reach 0 and the other six leave it there.
        assertEquals(0, activity.trimController.startTimeMs);
        for (int i = 0; i < 15; i++) {
            click(R.id.buttonEndLess);
        }
        // From 1000 with the start at 0, the end drops to 100 after nine steps and holds there,
        // one step above the start.
        assertEquals(100, activity.trimController.endTimeMs);
    }

    @Test
    public void destroyWhileTrimmingStopsThePolling() {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuTrimNow));
        // The first poll runs and queues the next one a second later.
        shadowOf(Looper.getMainLooper()).idle();
        // Tears down the activity while the trim is underway; abort then ends the conversion the
        // menu started.
        controller.pause().stop().destroy();
        activity.converter.abort();
        // progressHandler is static on trimActivity, so a queued poll would outlive the activity;
        // no message with what 0 may remain.
        assertFalse(trimActivity.progressHandler.hasMessages(0));
    }
}
