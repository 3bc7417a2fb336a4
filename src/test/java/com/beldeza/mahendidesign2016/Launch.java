package com.beldeza.mahendidesign2016;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The start command, not a test: mvn -q test -Dtest=Launch -Dscreen=Favorite -Dpictures=DIR
 * copies the files of DIR into Mahendi/Download and Mahendi/Favorite on the emulated external
 * storage, starts the screen as the launcher would, prints the latest toast and how many pictures
 * the grid holds, and saves the window as target/SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "Download");
        String source = System.getProperty("pictures");
        // Without -Dpictures, both folders are made but stay empty, so the screen shows its empty
        // state. A path that is not a directory makes listFiles give null, and the loop throws.
        File[] pictures = source == null ? new File[0] : new File(source).listFiles(File::isFile);
        for (String folder : new String[] {"Download", "Favorite"}) {
            File dir = new File(Environment.getExternalStorageDirectory(), "Mahendi/" + folder);
            dir.mkdirs();
            for (File picture : pictures) {
                // Without options, Files.copy fails if the name already exists in the folder.
                Files.copy(picture.toPath(), new File(dir, picture.getName()).toPath());
            }
        }
        // The screen's loading task runs at once, so that it has finished when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // -Dscreen must be the simple name of an Activity in this package, or forName or
        // asSubclass throws.
        Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), type);
        // setup runs create, start and resume. The idle then runs the loading task and anything
        // the screen posted, such as the ad's onAdLoaded.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Any screen other than Favorite is taken to hold downloadGridView.
        GridView grid = (GridView) activity.findViewById(screen.equals("Favorite") ? R.id.favoriteGridView : R.id.downloadGridView);
        System.out.println(screen + ": toast " + ShadowToast.getTextOfLatestToast()
                + ", pictures " + (grid.getAdapter() == null ? 0 : grid.getAdapter().getCount()));

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View window = activity.getWindow().getDecorView();
        // The window is measured and laid out at the display size before drawing, so the bitmap
        // holds views at their full size.
        window.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory, and target must already exist there.
        File png = new File("target", screen + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved as " + png.getAbsolutePath());
    }
}
