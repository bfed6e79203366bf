/*
 * Checks the video screens that a promotion page opens through the videoplay scheme, and what the
 * promotion listener is told about how each video ended. A videoplay link processed while the
 * offerwall is open reports START_PLAYBACK and starts PromotionWebVideoActivity for a result from
 * the game activity. Each video screen finishes with a result intent, which the tests pass back
 * through HiveActivity.onActivityResult with the YouTube request code. That produces
 * FINISH_PLAYBACK, with a result code that depends on how the video ended.
 */
package com.galvivo.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvivo.HiveActivity;
import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.ui.Scheme;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PromotionDialog;

/** Video promotions a page opens: both video screens, and how they ended reported back to the promotion. */
@RunWith(RobolectricTestRunner.class)
public class PromotionVideoTest extends PromotionTestSupport {

    /** The result the video screen started for the promotion gives back through the game's activity. */
    private Intent play(Class<? extends Activity> screen, Intent started) {
        // The screen must finish during setup, which happens when its extras are rejected; its
        // result intent is then passed to the game activity as if returned for the YouTube
        // request.
        Activity video = Robolectric.buildActivity(screen, started).setup().get();
        assertTrue(video.isFinishing());
        Intent data = shadowOf(video).getResultIntent();
        HiveActivity.onActivityResult(game, PromotionImpl.INSTANCE.getYOUTUBE_VIDEO_PLAY_REQUEST(), Activity.RESULT_OK, data);
        return data;
    }

    @Test
    public void videoScreensReportHowTheVideoEnded() {
        PromotionImpl.showOfferwall(listener);
        await(() -> !results.isEmpty());
        PromotionDialog dialog = (PromotionDialog) ShadowDialog.getLatestDialog();

        // processPromotionScheme returns true for a videoplay link it handles; START_PLAYBACK
        // follows OPENED at index 1.
        assertTrue(PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("hivepromotion://videoplay/youtube?pid=7&video_id=abc&autoplay=0&remain_time=60")));
        assertEquals(Promotion.PromotionViewResultType.START_PLAYBACK, results.get(1));
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(PromotionWebVideoActivity.class.getName(), started.getComponent().getClassName());
        // the cued video shows its close button; closing cancels the video
        Activity web = Robolectric.buildActivity(PromotionWebVideoActivity.class, started).setup().get();
        // The close button becomes visible only after the video is cued, which happens
        // asynchronously, so the test waits for it.
        await(() -> view(web.getWindow().getDecorView(), "iv_close_button").getVisibility() == android.view.View.VISIBLE);
        view(web.getWindow().getDecorView(), "iv_close_button").performClick();
        await(web::isFinishing);
        Intent data = shadowOf(web).getResultIntent();
        // A result of 1 from the close button turns into FINISH_PLAYBACK with code
        // PromotionCancelPlayback, and a videoClose log with type_video_close "button".
        assertEquals(1, data.getIntExtra("result", -1));
        HiveActivity.onActivityResult(game, PromotionImpl.INSTANCE.getYOUTUBE_VIDEO_PLAY_REQUEST(), Activity.RESULT_OK, data);
        assertEquals(Promotion.PromotionViewResultType.FINISH_PLAYBACK, results.get(2));
        assertEquals(ResultAPI.Code.PromotionCancelPlayback, resultApis.get(2).getCode());
        await(() -> server.last("promotionv2/videoClose") != null);
        assertEquals("button", ((Map<?, ?>) server.last("promotionv2/videoClose").body.get("promotion")).get("type_video_close"));

        // This intent has no developerId extra, so PromotionVideoActivity rejects it with
        // "invalid_parameter", which reaches the listener as PromotionYTPlayerError at index 3.
        Intent youtube = new Intent().putExtra("pid", "8").putExtra("videoId", "abc");
        assertEquals("invalid_parameter", play(PromotionVideoActivity.class, youtube).getStringExtra("errorMessage"));
        assertEquals(ResultAPI.Code.PromotionYTPlayerError, resultApis.get(3).getCode());
        assertEquals(List.of(Promotion.PromotionViewResultType.OPENED, Promotion.PromotionViewResultType.START_PLAYBACK,
                Promotion.PromotionViewResultType.FINISH_PLAYBACK, Promotion.PromotionViewResultType.FINISH_PLAYBACK), results);
        dialog.closeView();
    }

    @Test
    public void youtubeFallbackThatCannotFindTheVideoEndsUnableToPlay() {
        // With a developerId the parameters pass, but the video cannot be found, and the screen
        // finishes with the UNABLE_TO_PLAY result.
        Intent youtube = new Intent().putExtra("pid", "9").putExtra("videoId", "abc").putExtra("developerId", "key");
        Activity video = Robolectric.buildActivity(PromotionVideoActivity.class, youtube).setup().get();
        await(video::isFinishing);
        assertEquals(PromotionVideoActivity.Companion.getUNABLE_TO_PLAY(), shadowOf(video).getResultIntent().getIntExtra("result", -1));
    }
}
