/*
 * Drives the Download and Favorite screens under Robolectric: it writes small single-colour PNGs
 * into each screen's folder on emulated external storage, starts the screen, idles the main
 * looper, then checks the grid, toasts, FullImage intents, wallpaper, menu and broadcast. Most
 * cases run first with the default network and then with the active network removed. Helpers find
 * a file's grid position by tapping positions until the started intent's url matches the file.
 */
package com.beldeza.mahendidesign2016;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The simple names of these classes also name their folders, through folder.
     */
    private final List<Class<? extends Activity>> screens = List.of(Download.class, Favorite.class);

    @Before
    public void loadAtOnce() {
        // The screens' loading task then finishes as soon as the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * For Favorite this is Mahendi/Favorite under external storage.
     */
    private File folder(Class<? extends Activity> screen) {
        return new File(Environment.getExternalStorageDirectory(), "Mahendi/" + screen.getSimpleName());
    }

    /**
     * A 4 by 3 bitmap filled with one colour, so sameAs can tell pictures of different colours
     * apart.
     */
    private File picture(Class<? extends Activity> screen, String name, int color) throws IOException {
        folder(screen).mkdirs();
        File file = new File(folder(screen), name);
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * setup takes the screen through create, start and resume; idling then runs the loading task,
     * which the inline executor has already finished, and any posted work.
     */
    private Activity start(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private GridView grid(Activity activity) {
        return activity.findViewById(activity instanceof Favorite ? R.id.favoriteGridView : R.id.downloadGridView);
    }

    /**
     * Builds a fresh item view for the position and clicks its child view, then idles so that any
     * posted reaction has run before the caller asserts.
     */
    private void click(Activity activity, int position, int view) {
        GridView grid = grid(activity);
        grid.getAdapter().getView(position, null, grid).findViewById(view).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls read successive
     * launches.
     */
    private String openedUrl(Activity activity) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImage.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("url");
    }

    /** The position at which the grid shows the file, found by tapping each in turn. */
    private int openedPosition(Activity activity, File file) {
        // Each tap's intent is consumed by openedUrl, so the next tap's launch is the one read.
        for (int position = 0; ; position++) {
            grid(activity).performItemClick(null, position, position);
            if (openedUrl(activity).equals(file.getAbsolutePath())) {
                return position;
            }
        }
    }

    private void offline() {
        // With no active network info, ConnectionDetector.isConnectingToInternet returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void eachScreenListsItsOwnFolderLastEntryFirst() throws IOException {
        picture(Download.class, "d1.png", Color.RED);
        picture(Download.class, "d2.png", Color.GREEN);
        picture(Favorite.class, "f1.png", Color.BLUE);
        for (Class<? extends Activity> screen : screens) {
            // The folder is listed before the screen starts; position 0 must open the last entry
            // of this listing, position 1 the one before it, and so on.
            File[] files = folder(screen).listFiles();
            Activity activity = start(screen);
            assertEquals(files.length, grid(activity).getCount());
            for (int position = 0; position < files.length; position++) {
                grid(activity).performItemClick(null, position, position);
                assertEquals(files[files.length - 1 - position].getAbsolutePath(), openedUrl(activity));
            }
        }
    }

    @Test
    public void anEmptyFolderSaysSo() {
        for (Class<? extends Activity> screen : screens) {
            folder(screen).mkdirs();
            Activity activity = start(screen);
            assertEquals("Sorry No Data Available", ShadowToast.getTextOfLatestToast());
            // An empty folder leaves the grid without any adapter at all, not an empty one.
            assertNull(grid(activity).getAdapter());
        }
    }

    @Test
    public void deleteRemovesTheFileAfterTheAdOnlineAndAtOnceOffline() throws IOException {
        // The online pass must come first, since nothing here restores the network once offline
        // has run.
        for (boolean online : new boolean[] {true, false}) {
            if (!online) {
                offline();
            }
            for (Class<? extends Activity> screen : screens) {
                // Both files are written again on each pass; the previous pass deleted
                // deleted.png, so every pass starts with two pictures.
                picture(screen, "kept.png", Color.RED);
                File deleted = picture(screen, "deleted.png", Color.BLUE);
                Activity activity = start(screen);
                // The banner is shown only when the device is online.
                assertEquals(online ? View.VISIBLE : View.GONE, activity.findViewById(R.id.adView).getVisibility());
                int position = openedPosition(activity, deleted);
                click(activity, position, R.id.img_fav);
                assertFalse(online + " " + screen, deleted.exists());
                assertEquals("file delete successfully", ShadowToast.getTextOfLatestToast());
                // The grid is reloaded without the deleted picture.
                assertEquals(1, grid(activity).getCount());
            }
        }
    }

    @Test
    public void yesSetsThePictureAsWallpaperAndNoLeavesIt() throws IOException {
        File red = picture(Favorite.class, "red.png", Color.RED);
        File blue = picture(Favorite.class, "blue.png", Color.BLUE);
        for (boolean online : new boolean[] {true, false}) {
            if (!online) {
                offline();
            }
            // Online sets red and offline sets blue; the later No answer on the other picture must
            // leave the chosen one as wallpaper.
            File chosen = online ? red : blue;
            Activity activity = start(Favorite.class);
            answerSetAsWallpaper(activity, chosen, AlertDialog.BUTTON_POSITIVE);
            assertTrue(online + "", BitmapFactory.decodeFile(chosen.getPath()).sameAs(wallpaper()));
            assertEquals("Wallpaper set Successfully", ShadowToast.getTextOfLatestToast());
            answerSetAsWallpaper(activity, online ? blue : red, AlertDialog.BUTTON_NEGATIVE);
            assertTrue(online + "", BitmapFactory.decodeFile(chosen.getPath()).sameAs(wallpaper()));
        }
    }

    /**
     * img_share opens a dialog; the button of the most recent AlertDialog is clicked, then the
     * looper idles to finish any resulting work.
     */
    private void answerSetAsWallpaper(Activity activity, File picture, int button) {
        click(activity, openedPosition(activity, picture), R.id.img_share);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Bitmap wallpaper() {
        // Reads the bitmap stored for the home screen wallpaper.
        return shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void tappingAPictureOpensFullImageWhichShowsIt() throws IOException {
        for (boolean online : new boolean[] {true, false}) {
            if (!online) {
                offline();
            }
            for (Class<? extends Activity> screen : screens) {
                File file = picture(screen, "picture.png", Color.MAGENTA);
                Activity activity = start(screen);
                // The folder holds one picture, so it sits at position 0.
                click(activity, 0, R.id.img);
                // peek leaves the intent queued, so openedUrl below still consumes it while the
                // same intent starts FullImage.
                Intent opened = shadowOf(activity).peekNextStartedActivity();
                assertEquals(file.getAbsolutePath(), openedUrl(activity));

                FullImage full = Robolectric.buildActivity(FullImage.class, opened).setup().get();
                // FullImage's only content is the ImageView passed to setContentView, so it is the
                // first child of the content frame.
                ImageView shown = (ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
                assertTrue(BitmapFactory.decodeFile(file.getPath()).sameAs(((BitmapDrawable) shown.getDrawable()).getBitmap()));
            }
        }
    }

    @Test
    public void anyMenuItemClosesTheScreen() {
        for (Class<? extends Activity> screen : screens) {
            // Both the close action and the Up button must finish the screen.
            for (int item : new int[] {R.id.action_close, android.R.id.home}) {
                Activity activity = start(screen);
                shadowOf(activity).clickMenuItem(item);
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void displayMessageReachesAReceiverOfItsAction() {
        List<String> messages = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
            }
        }, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        CommonUtilities.displayMessage(context, "registered");
        // Idling the looper delivers the broadcast to the receiver.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("registered"), messages);
    }
}
