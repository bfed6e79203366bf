package com.galvivo.promotion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvivo.HiveActivity;
import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.authv4.AuthV4Impl;
import com.prilerex.hiveprotocol.UrlManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.GameServer;

/** The game's activity joined to the SDK (sign-in v4 set up) and the stand-in server; promotion's screens open on it. */
public abstract class PromotionTestSupport {
    protected GameServer server;
    protected Activity game;
    /** What the promotion listener was told, in order. */
    protected final List<Promotion.PromotionViewResultType> results = new CopyOnWriteArrayList<>();
    protected final List<ResultAPI> resultApis = new CopyOnWriteArrayList<>();
    protected final Promotion.PromotionViewListener listener = (result, type) -> {
        resultApis.add(result);
        results.add(type);
    };

    @Before
    public void joinGame() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        HiveActivity.onCreate(game, null);
        AuthV4Impl.INSTANCE.setSetup(true);
    }

    @After
    public void leaveGame() {
        AuthV4Impl.INSTANCE.setSetup(false);
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    /** Runs the main looper until done (the server's answers arrive on other threads). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the SDK asked to start (waiting for it), created and shown. */
    protected <T extends Activity> T startNext(Class<T> type) {
        return startNextController(type).get();
    }

    protected <T extends Activity> ActivityController<T> startNextController(Class<T> type) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** The view of that id name in the view. */
    protected static <T extends View> T view(View in, String id) {
        return in.findViewById(in.getResources().getIdentifier(id, "id", in.getContext().getPackageName()));
    }
}
