/*
 * Drives the game Activity ootpbaseballgo from create to destroy with Robolectric, and checks that
 * both the engine view and the HiveActivity listeners see each lifecycle step in order. A listener
 * registered with HiveActivity before the Activity is built records lowercase step names. The
 * PISDVIEW engine, found as the first child of the content view, records its own calls. After
 * setup, the recent activity must be the game and RATING.title must hold the expected text.
 */
package com.lormerix.ootpbaseballgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.galvivo.HiveActivity;
import com.galvivo.ui.OnActivityLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.pisd.java.PISDVIEW;
import uk.co.pisd.java.RATING;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void gameActivityRunsThroughItsLifecycleAndHandsItToTheSdk() {
        // Names are appended in callback order, so the final assertion checks the sequence and not
        // just which steps occurred.
        List<String> forwarded = new ArrayList<>();
        HiveActivity.registerHiveActivityLifecycleListeners(new OnActivityLifecycle() {
            @Override public void onCreate(Activity activity, Bundle savedInstanceState) { forwarded.add("create"); }
            @Override public void onStart(Activity activity) { forwarded.add("start"); }
            @Override public void onResume(Activity activity) { forwarded.add("resume"); }
            @Override public void onPause(Activity activity) { forwarded.add("pause"); }
            @Override public void onStop(Activity activity) { forwarded.add("stop"); }
            @Override public void onDestroy(Activity activity) { forwarded.add("destroy"); }
        });

        // setup runs create, start, postCreate, resume and visible in one call, so the listener
        // already holds its first three entries when this returns.
        ActivityController<ootpbaseballgo> controller = Robolectric.buildActivity(ootpbaseballgo.class).setup();
        ootpbaseballgo activity = controller.get();
        // The engine is taken as child 0 of android.R.id.content; if another view sat there, the
        // cast would throw ClassCastException.
        PISDVIEW engine = (PISDVIEW) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        assertSame(activity, HiveActivity.getRecentActivity());
        assertEquals("Baseball Game", RATING.title);
        controller.pause().stop().destroy();

        // subList(1, …) skips the engine's first recorded call, so only the calls from Start
        // onward are compared.
        assertEquals(Arrays.asList("Start", "Resume", "Pause", "Stop", "Destroy"),
                engine.getCalls().subList(1, engine.getCalls().size()));
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "destroy"), forwarded);
    }
}
