/*
 * Shows the image files stored under the Mahendi/Download folder of external storage as a grid,
 * and lets the user open each one full screen or delete it. GetDownlodedImage scans the folder off
 * the UI thread into downloadList, then builds a LazyAdapter over that list for downGrid. When a
 * connection exists at startup, a banner and an interstitial are loaded. While an interstitial is
 * ready, a tap records its action in from and afterAdPosition, shows the ad, and onAdClosed
 * carries the action out. Each successful delete clears the grid and runs the scan again.
 */
package com.beldeza.mahendidesign2016;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import java.util.ArrayList;

public class Download extends AppCompatActivity {
    private ConnectionDetector connectionDetector;
    private InterstitialAd mInterstitial;
    private AdView mAdView;
    /**
     * Pending action for onAdClosed, either "delete" or "thumb"; it is only assigned right before
     * mInterstitial.show(), so onAdClosed reads a value set by the tap that showed the ad.
     */
    private String from;
    /**
     * Grid position of the pending action; onAdClosed uses it to index downloadList.
     */
    int afterAdPosition;
    private GridView downGrid;
    /**
     * Each scan replaces this list with a new one rather than editing it; it starts empty, so
     * anything read before the first scan finishes sees no items.
     */
    private ArrayList<String> downloadList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        connectionDetector = new ConnectionDetector(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Ads are set up only if the device is online when the screen is created; otherwise
        // mInterstitial stays null, and every click handler checks for that before using it.
        if (connectionDetector.isConnectingToInternet()) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .setGender(AdRequest.GENDER_FEMALE)
                    .build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);

            // The banner is made visible only once an ad has actually loaded.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });


            // The close listener is attached before the first load below, so the deferred action
            // can run when the first ad is dismissed.
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id_download));
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Runs after the user dismisses the ad. Each branch repeats what the matching
                    // click handler does at once when no ad is ready, but reads the path from
                    // downloadList at afterAdPosition instead of from the adapter's links.
                    if (from.equals("delete")) {

                        File fdelete = new File(downloadList.get(afterAdPosition));
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                Toast.makeText(Download.this, "file delete successfully", Toast.LENGTH_SHORT).show();
                                // Clearing the adapter before the rescan removes the deleted cell
                                // at once; if the folder is now empty the grid stays blank and
                                // only a toast appears.
                                downGrid.setAdapter(null);
                                new GetDownlodedImage().execute();
                            } else {
                                Toast.makeText(Download.this, "file not found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (from.equals("thumb")) {
                        Intent i = new Intent(Download.this, FullImage.class);
                        i.putExtra("actname", "download");
                        i.putExtra("url", downloadList.get(afterAdPosition));
                        startActivity(i);

                    }
                    // Reached for every value of from, so a new ad starts loading after each close
                    // and the next tap can be deferred again.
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

        downGrid = (GridView) findViewById(R.id.downloadGridView);
        // Opens the tapped position's file in FullImage, passing "download" as actname, the file
        // path as url and "null" as name.
        downGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Download.this, FullImage.class);
                i.putExtra("actname", "download");
                i.putExtra("url", downloadList.get(position));
                i.putExtra("name", "null");
                startActivity(i);
            }
        });

        // First scan; the grid has no adapter until it finishes.
        new GetDownlodedImage().execute();

    }

    /**
     * Builds a new request on each call, because the interstitial has to be loaded again after
     * every showing.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setGender(AdRequest.GENDER_FEMALE)
                .build();
        mInterstitial.loadAd(adRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hide_menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home/up arrow enabled in onCreate, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Grid adapter over a list of file paths. Each cell shows the file as a thumbnail with a
     * delete button, and both listeners capture the cell's position.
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
            // Returns the position itself rather than the path; code that needs the path reads the
            // list directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Reuses the recycled cell when one is passed in, and inflates grid_cell only for new
            // cells.
            if (convertView == null)
                vi = inflater.inflate(R.layout.grid_cell, null);

            RelativeLayout relativeLayout = (RelativeLayout) vi.findViewById(R.id.hideThisRelative);
            RelativeLayout ForDownload = (RelativeLayout)vi.findViewById(R.id.hidefordownload);
            LinearLayout layout = (LinearLayout) vi.findViewById(R.id.hidethisLinear);
            // Hides the hideThisRelative and hidefordownload layouts on every bind, recycled cells
            // included.
            relativeLayout.setVisibility(View.GONE);
            ForDownload.setVisibility(View.GONE);

            ImageButton delete_image = (ImageButton) vi.findViewById(R.id.img_fav);
            // The button with id img_fav becomes the delete button here by swapping its icon.
            delete_image.setImageResource(R.drawable.ic_delete_white_24dp);
            ImageView thumb_image = (ImageView) vi.findViewById(R.id.img);
            // Loads the thumbnail straight from the local path through a file URI.
            thumb_image.setImageURI(Uri.fromFile(new File(links.get(position))));

            thumb_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the interstitial only exists when a connection was available
                    if (mInterstitial != null && mInterstitial.isLoaded()) {
                        // Stores the position and the action before show(), because onAdClosed
                        // reads them. The thumbnail and delete paths share these two fields, so a
                        // later tap overwrites an earlier pending one.
                        afterAdPosition = position;
                        from = "thumb";
                        mInterstitial.show();
                    } else {
                        Intent i = new Intent(Download.this, FullImage.class);
                        i.putExtra("actname", "download");
                        i.putExtra("url", links.get(position));
                        startActivity(i);
                    }
                }
            });

            delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same deferral as the thumbnail: with a ready ad the delete waits for
                    // onAdClosed, otherwise it runs right away.
                    if (mInterstitial != null && mInterstitial.isLoaded()) {
                        afterAdPosition = position;
                        from = "delete";
                        mInterstitial.show();
                    } else {
                        File fdelete = new File(links.get(position));
                        // A path that no longer exists is skipped without a message; the "file not
                        // found" toast appears only when delete() returns false.
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                Toast.makeText(Download.this, "file delete successfully", Toast.LENGTH_SHORT).show();
                                downGrid.setAdapter(null);
                                new GetDownlodedImage().execute();
                            } else {
                                Toast.makeText(Download.this, "file not found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            });
            return vi;
        }
    }

    /**
     * Background scan of the download folder. It writes the shared downloadList field and always
     * returns null, so onPostExecute reads that field instead of its String argument.
     */
    public class GetDownlodedImage extends AsyncTask<String, String, String> {

        private ProgressDialog pdialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be cancelled by the user, which is why onPostExecute checks isShowing
            // before dismissing it.
            pdialog = new ProgressDialog(Download.this);
            pdialog.setMessage("Loading Downloaded images");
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

            // The path is the external storage root followed by Mahendi/Download.
            String directoryPath = Environment.getExternalStorageDirectory() + File.separator + "Mahendi" + File.separator + "Download";
            File directory = new File(directoryPath);
            // get all the files from a directory, newest entries first
            if (directory.isDirectory()) {
                // listFiles returns null if the path cannot be read. That case, an empty folder
                // and a missing folder all produce an empty list.
                File[] fList = directory.listFiles();
                if (fList != null && fList.length > 0) {
                    // Walks the array from last to first, so entries [a, b, c] give the list [c,
                    // b, a]. Every entry is added as an absolute path, subfolders included.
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
            Download.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty result leaves the grid's current adapter in place and only
                        // shows a toast; right after a delete that adapter is null, so the grid
                        // stays blank.
                        if (downloadList.size() == 0) {
                            Toast.makeText(Download.this, "Sorry No Data Available", Toast.LENGTH_SHORT).show();
                        } else {
                            // A new adapter is built for each scan because it holds the list
                            // object it was given, and every scan assigns a new list.
                            adapter = new LazyAdapter(Download.this, downloadList);
                            downGrid.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Download.this, "there is some problem", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * Adapter from the latest non-empty scan.
     */
    private LazyAdapter adapter;
}
