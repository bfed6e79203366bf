package uk.co.pisd.java;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine's view (outside code, not rebuilt here). It records each call the game Activity
 * makes and draws that record, so a screenshot shows what reached the engine.
 */
public class PISDVIEW extends View {
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PISDVIEW(Context context, int dataVersion, String savePath, String dataUrl) {
        super(context);
        setBackgroundColor(Color.rgb(16, 64, 32));
        paint.setColor(Color.WHITE);
        paint.setTextSize(14f);
        record("create v" + dataVersion + " " + dataUrl);
    }

    private void record(String call) {
        calls.add(call);
        invalidate();
    }

    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public void Start() { record("Start"); }

    public void Resume() { record("Resume"); }

    public void Pause() { record("Pause"); }

    public void Stop() { record("Stop"); }

    public void Destroy() { record("Destroy"); }

    public void KeyDown(int keyCode, int unicodeChar) { record("KeyDown " + keyCode + " " + unicodeChar); }

    public void KeyUp(int keyCode) { record("KeyUp " + keyCode); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = 24f;
        for (String call : getCalls()) {
            canvas.drawText(call, 12f, y, paint);
            y += 20f;
        }
    }
}
