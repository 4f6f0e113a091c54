/*
 * Displays a fixed loading picture from the app assets and answers touches with a short wait
 * message. A failure to open the asset is only printed, leaving the view without an image.
 */
package com.landato.whiteglove.android;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * The loading screen shown during initial load.
 * It shows images/misc/loading.jpg.
 */
public class LoadingView extends ImageView implements View.OnTouchListener {

    public LoadingView(Context ctx, boolean scale) {
        super(ctx);
        setOnTouchListener(this);

        try {
            InputStream in = ctx.getAssets().open("images/misc/loading.jpg");
            setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Only a release shows the message, once per tap; returning true consumes every touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Toast.makeText(getContext(), "Just a sec...", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
