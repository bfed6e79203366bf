package com.lormerix.ootpbaseballgo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.HiveActivity;
import com.prilerex.hiveprotocol.UrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.GameServer;
import uk.co.pisd.java.PISDVIEW;

/**
 * The README's start command: starts the stand-in game server and points the SDK at it, launches the game Activity in
 * Robolectric through its whole lifecycle, prints what happened, and writes a screenshot of its window to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        System.out.println("[start] stand-in server at " + server.baseUrl());
        ActivityController<ootpbaseballgo> controller = Robolectric.buildActivity(ootpbaseballgo.class);
        ootpbaseballgo activity = controller.get();
        controller.create();
        System.out.println("[start] created " + activity.getClass().getName());
        controller.start().postCreate(null);
        System.out.println("[start] started");
        controller.resume().visible();
        System.out.println("[start] resumed; HiveActivity's recent activity is the game: "
                + (HiveActivity.getRecentActivity() == activity));
        PISDVIEW engine = (PISDVIEW) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("[start] screenshot: " + screenshot(activity.getWindow().getDecorView()));
        controller.pause();
        System.out.println("[start] paused");
        controller.stop();
        System.out.println("[start] stopped");
        controller.destroy();
        System.out.println("[start] destroyed");
        System.out.println("[start] the engine received: " + engine.getCalls());
        System.out.println("[start] the server received: " + server.received().size() + " requests");
        server.stop();
    }

    private static String screenshot(View view) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file + " (" + view.getWidth() + "x" + view.getHeight() + ")";
    }
}
