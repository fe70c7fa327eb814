package com.synelio.customer;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher would: MainActivity under Robolectric (the host here), the
 * manifest's permissions granted, a device id set and WebService.BASE_URL on the stubs/ server.
 * Prints the texts of the visible views and saves the screen to target/start-screen.png.
 * Run it with the README's start command (it is not part of the test suite).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        // AppTestBase doesn't grant CALL_PHONE, and without it a tap on the call number asks for
        // the permission instead of dialing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        startApp();
        View screen = activity.getWindow().getDecorView();
        // the host draws no frame while the app runs, so a fragment view whose exit animation ended
        // unseen would stay on the screen: drop those as a phone's next frame does
        clearDisappearingChildren(screen);
        // Sized from the decor view, which setup() has laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        print(screen);
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start-screen.png");
    }

    private static void clearDisappearingChildren(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearDisappearingChildren(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden group is skipped with everything under
        // it.
        if (!view.isShown()) return;
        // An empty field prints its hint in brackets so it still shows in the printed screen.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
