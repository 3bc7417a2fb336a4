/*
 * Shows the image files stored under the Mahendi/Favorite folder of external storage as a grid.
 * Each cell can be opened full screen, deleted, or set as the device wallpaper after a Yes/No
 * confirmation. GetDownlodedImage lists the folder off the UI thread into downloadList and then
 * binds a LazyAdapter over it to favGrid. If the device is online at creation, a banner and an
 * interstitial ad are loaded. While an interstitial is ready, each action stores its kind in from
 * and its grid position in afterAdPosition, shows the ad, and is performed by onAdClosed. A
 * successful delete clears the grid and repeats the scan.
 */
package com.beldeza.mahendidesign2016;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Favorite extends AppCompatActivity {
    private ConnectionDetector connectionDetector;
    private InterstitialAd mInterstitial;
    private AdView mAdView;
    /**
     * Deferred action read by onAdClosed: "delete", "set" or "thumb". The dialog's No button
     * stores "abc", which matches no branch, so closing that ad only requests the next one.
     */
    private String from;
    int afterAdPosition;
    /**
     * Last bitmap decoded for the wallpaper; it is overwritten on each attempt and becomes null
     * when decoding fails.
     */
    private Bitmap wallpaper;
    private GridView favGrid;
    /**
     * Paths from the latest scan of the Favorite folder; each scan assigns a new list rather than
     * editing this one, and it starts empty.
     */
    private ArrayList<String> downloadList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        connectionDetector = new ConnectionDetector(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // If the device is offline at creation there are no ads and mInterstitial remains null, so
        // every handler falls back to acting at once.
        if (connectionDetector.isConnectingToInternet()) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .setGender(AdRequest.GENDER_FEMALE)
                    .build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });

            // Uses the favorite screen's interstitial unit; the close listener is attached before
            // the first load so the first dismissed ad can run its deferred action.
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id_favorite));
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Runs when the ad is dismissed and replays the action chosen before it,
                    // reading the file path from downloadList at afterAdPosition.
                    if (from.equals("delete")) {
                        File fdelete = new File(downloadList.get(afterAdPosition));
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                Toast.makeText(Favorite.this, "file delete successfully", Toast.LENGTH_SHORT).show();
                                favGrid.setAdapter(null);
                                new GetDownlodedImage().execute();
                            } else {
                                Toast.makeText(Favorite.this, "file not found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (from.equals("set")) {
                        // The screen size from the default display is passed to
                        // suggestDesiredDimensions after the attempt below.
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int height = metrics.heightPixels;
                        int width = metrics.widthPixels;

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Favorite.this);
                        try {
                            // A missing file throws FileNotFoundException, a subclass of
                            // IOException, so it reaches the same catch and toast as a file that
                            // does not decode.
                            InputStream inputStream = new FileInputStream(downloadList.get(afterAdPosition));
                            // decodeStream returns null on data it cannot decode.
                            wallpaper = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            if (wallpaper == null) {
                                throw new IOException("not a picture");
                            }
                            wallpaperManager.setBitmap(wallpaper);
                            Toast.makeText(Favorite.this, "Wallpaper set Successfully", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Favorite.this, "there is some problem,try again", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and failure, so the suggested size is applied
                        // even when no bitmap was set.
                        wallpaperManager.suggestDesiredDimensions(width, height);
                    } else if (from.equals("thumb")) {
                        Intent i = new Intent(Favorite.this, FullImage.class);
                        i.putExtra("actname", "fav");
                        i.putExtra("url", downloadList.get(afterAdPosition));
                        startActivity(i);
                    }
                    // Reached for every value of from, "abc" included, so a new ad is requested
                    // after each close.
                    requestNewInterstitial(); // Load next Interstitial ad
                }
            });
            requestNewInterstitial(); // First Interstitial ad loading
        }

        // On Lollipop and later, system bar backgrounds must be drawn and the translucent status
        // flag cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Opens the tapped position's path in FullImage with actname "fav" and name "null".
        favGrid = (GridView) findViewById(R.id.favoriteGridView);
        favGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Favorite.this, FullImage.class);
                i.putExtra("actname", "fav");
                i.putExtra("url", downloadList.get(position));
                i.putExtra("name", "null");
                startActivity(i);
            }
        });
        // First scan; favGrid has no adapter until it completes.
        new GetDownlodedImage().execute();
    }

    /**
     * Builds a new request on each call; the interstitial must be loaded again after each showing.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setGender(AdRequest.GENDER_FEMALE)
                .build();
        mInterstitial.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hide_menu_main, menu);
        return true;
    }

    /**
     * Adapter over the favorite paths. Each cell has a thumbnail, a delete button and a wallpaper
     * button, and all three listeners capture the cell's final position.
     */
    public class LazyAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<String> links;
        private LayoutInflater inflater = null;

        public LazyAdapter(Activity a, ArrayList<String> d) {
            activity = a;
            links = d;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return links.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled cell if one is passed in, and inflates grid_cell_fav only for new
         * cells.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.grid_cell_fav, null);

            RelativeLayout relativeLayout = (RelativeLayout) vi.findViewById(R.id.hideThisRelative);
            LinearLayout layout = (LinearLayout) vi.findViewById(R.id.hidethisLinear);
            // Hides hideThisRelative on every bind, recycled cells included.
            relativeLayout.setVisibility(View.GONE);

            ImageButton delete_image = (ImageButton) vi.findViewById(R.id.img_fav);
            // The button with id img_share opens the wallpaper confirmation dialog set up below.
            ImageButton set_as_image = (ImageButton) vi.findViewById(R.id.img_share);


            delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the interstitial only exists when a connection was available
                    if (mInterstitial != null && mInterstitial.isLoaded()) {
                        // Position and action are stored before show(), because onAdClosed reads
                        // them. The delete, wallpaper and thumbnail paths share these fields, so
                        // only the latest tap is remembered.
                        afterAdPosition = position;
                        from = "delete";
                        mInterstitial.show();
                    } else {
                        File fdelete = new File(links.get(position));
                        // A path that no longer exists is skipped silently; the "file not found"
                        // toast appears only when delete() returns false.
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                Toast.makeText(Favorite.this, "file delete successfully", Toast.LENGTH_SHORT).show();
                                // Clearing the adapter first drops the deleted cell at once; if
                                // the rescan finds nothing, the grid stays blank and a toast is
                                // shown.
                                favGrid.setAdapter(null);
                                new GetDownlodedImage().execute();
                            } else {
                                Toast.makeText(Favorite.this, "file not found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            set_as_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Favorite.this);
                    // setCancelable(false) means back and outside taps do not close the dialog;
                    // the user must choose Yes or No.
                    dialog.setTitle("Image As Wallpaper")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("Are you sure to set image as wallpaper?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // With a ready ad, Yes defers the wallpaper change to
                                            // onAdClosed. Otherwise the file is decoded and set
                                            // right here.
                                            if (mInterstitial != null && mInterstitial.isLoaded()) {
                                                afterAdPosition = position;
                                                from = "set";
                                                mInterstitial.show();
                                            } else {
                                                DisplayMetrics metrics = new DisplayMetrics();
                                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                int height = metrics.heightPixels;
                                                int width = metrics.widthPixels;

                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Favorite.this);
                                                try {
                                                    // Reads from links, the adapter's own list, while
                                                    // the deferred path reads downloadList. Both refer
                                                    // to the same list object until the next scan
                                                    // replaces downloadList.
                                                    InputStream inputStream = new FileInputStream(links.get(position));
                                                    wallpaper = BitmapFactory.decodeStream(inputStream);
                                                    inputStream.close();
                                                    // Turning a null bitmap into an IOException sends a
                                                    // file that cannot be decoded down the same toast
                                                    // path as a read failure.
                                                    if (wallpaper == null) {
                                                        throw new IOException("not a picture");
                                                    }
                                                    wallpaperManager.setBitmap(wallpaper);
                                                    Toast.makeText(Favorite.this, "Wallpaper set Successfully", Toast.LENGTH_SHORT).show();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(Favorite.this, "there is some problem,try again", Toast.LENGTH_SHORT).show();
                                                }
                                                // As in onAdClosed, this runs whether or not
                                                // setBitmap succeeded.
                                                wallpaperManager.suggestDesiredDimensions(width, height);
                                            }
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // With a ready ad, No still shows it, using a from
                                            // value that onAdClosed ignores; without an ad the
                                            // dialog is just cancelled.
                                            if (mInterstitial != null && mInterstitial.isLoaded()) {
                                                from = "abc";
                                                mInterstitial.show();
                                            } else {
                                                dialog.cancel();
                                            }
                                        }
                                    });
                    // The dialog is built and shown on each tap of the wallpaper button; the
                    // listeners inside capture this cell's position.
                    AlertDialog alert = dialog.create();
                    alert.show();
                }
            });

            ImageView thumb_image = (ImageView) vi.findViewById(R.id.img);
            // Loads the thumbnail directly from the local file through a file URI.
            thumb_image.setImageURI(Uri.fromFile(new File(links.get(position))));
            thumb_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a ready ad, opening the image waits for onAdClosed; otherwise FullImage
                    // starts at once with actname "fav".
                    if (mInterstitial != null && mInterstitial.isLoaded()) {
                        afterAdPosition = position;
                        from = "thumb";
                        mInterstitial.show();
                    } else {
                        Intent i = new Intent(Favorite.this, FullImage.class);
                        i.putExtra("actname", "fav");
                        i.putExtra("url", links.get(position));
                        startActivity(i);
                    }
                }
            });
            return vi;
        }
    }

    /**
     * Background lister for the Favorite folder. It writes downloadList directly and returns null,
     * so onPostExecute works from that field rather than its argument.
     */
    public class GetDownlodedImage extends AsyncTask<String, String, String> {

        private ProgressDialog pdialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Favorite.this);
            pdialog.setMessage("Loading Favorite images");
            // Because the user can cancel this dialog, onPostExecute dismisses it only if it is
            // still showing.
            pdialog.setCancelable(true);
            pdialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            downloadList = getFilePaths();
            return null;
        }

        public ArrayList<String> getFilePaths() {
            ArrayList<String> filePaths = new ArrayList<String>();

            // The path is the external storage root followed by Mahendi/Favorite; a missing folder
            // fails isDirectory and yields an empty list.
            String directoryPath = Environment.getExternalStorageDirectory() + File.separator + "Mahendi" + File.separator + "Favorite";
            File directory = new File(directoryPath);
            // get all the files from a directory, newest entries first
            if (directory.isDirectory()) {
                // listFiles returns null if the folder cannot be read; that case and an empty
                // folder both give an empty result.
                File[] fList = directory.listFiles();
                if (fList != null && fList.length > 0) {
                    // Iterates from the last element down to index 0, so entries [a, b, c] produce
                    // [c, b, a]. Every entry becomes an absolute path, subfolders included.
                    for (int i = fList.length - 1; i >= 0; i--) {
                        String filePath = fList[i].getAbsolutePath();
                        filePaths.add(filePath);
                    }
                }
            }
            return filePaths;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pdialog.isShowing()) {
                pdialog.dismiss();
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
            // immediately.
            Favorite.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // No files leaves the current adapter in place and shows a toast; right
                        // after a delete that adapter is null, so the grid stays empty.
                        if (downloadList.size() == 0) {
                            Toast.makeText(Favorite.this, "Sorry No Data Available", Toast.LENGTH_SHORT).show();
                        } else {
                            // A new adapter is made per scan because it holds the list object
                            // passed in, and each scan assigns a new list. Any exception while
                            // binding is caught and reported with a generic toast.
                            adapter = new LazyAdapter(Favorite.this, downloadList);
                            favGrid.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Favorite.this, "there is some problem", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * Adapter from the most recent non-empty scan.
     */
    private LazyAdapter adapter;
}
