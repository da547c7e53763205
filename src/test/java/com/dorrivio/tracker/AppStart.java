/*
 * Launches the app's launcher activity under Robolectric with native graphics, so drawing produces
 * real pixels, against a local lookup server. It then renders the activity's window to a PNG and
 * prints where things are. The server starts first and its URL is set as a system property before
 * any activity exists. The launch intent is read from the package manager, so whichever activity
 * the manifest names is the one built. The finally block stops the server even if launch or
 * drawing fails.
 */
package com.dorrivio.tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lookupserver.LookupServer;

/**
 * Starts the app under Robolectric, its host here: the lookup stand-in on 127.0.0.1 with the
 * sample directory, RetrofitApi pointed at it, the manifest's launcher activity, and a picture of
 * its window in target/app-start.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LookupServer server = LookupServer.start(0, new File("stubs/lookupserver/directory.json"));
        // The URL is read back from the server rather than fixed, because the port is whatever the
        // server ended up on.
        System.setProperty("tracker.api.url", server.getBaseUrl());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The component's class name is loaded by reflection and narrowed to Activity, because
            // buildActivity needs a class, not a name. setup drives the activity through create,
            // start and resume.
            Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            View window = activity.getWindow().getDecorView();
            // The decor view is measured and laid out at a fixed 480 by 800 before drawing. A view
            // that was never attached to a real screen has no size and would draw nothing.
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + activity.getClass().getName() + ", picture in target/app-start.png, lookup at " + server.getBaseUrl());
        } finally {
            server.stop();
        }
    }
}
