/*
 * Shows a swipeable gallery of wallpapers received through the launching intent and lets the user
 * save, share or "set as" the one on screen. onCreate fills CustomPagerAdapter with the list and
 * jumps to the given position, and page changes keep currentPosition and currentWallPaper in step
 * with the visible page. Each action button first makes sure both external storage permissions are
 * held, asking for them if needed and replaying the same button once they are granted.
 * DownloadOrShareImage then fetches or reuses a local copy off the main thread and finishes with
 * the matching save prompt, share chooser or set-as chooser. A banner ad is also loaded;
 * interstitial, rewardedVideoAds, coordinatorLayout, showSnackbar and dismissPD are inherited from
 * BaseActivity.
 */
package com.jalsavan.hdwallpapers.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalsavan.hdwallpapers.R;
import com.jalsavan.hdwallpapers.customviews.TouchImageView;
import com.jalsavan.hdwallpapers.responsemodel.HitsItem;
import com.jalsavan.hdwallpapers.util.AlertMessages;
import com.jalsavan.hdwallpapers.util.CircleImageView;
import com.jalsavan.hdwallpapers.util.Constants;
import com.jalsavan.hdwallpapers.util.ProgressHUD;
import com.jalsavan.hdwallpapers.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the permission prompt; onRequestPermissionsResult maps each back to its
     * button. Their values equal the process codes later given to DownloadOrShareImage: 2 share, 3
     * set as, 1 save.
     */
    public static final int RES_PERMISSION_SHARE_MEDIA = 2;
    public static final int RES_PERMISSION_SET_MEDIA = 3;
    public static final int RES_PERMISSION_SAVE_MEDIA = 1;

    private ViewPager viewpager;
    private TextView tvSetAs, tvDownload, tvShare;
    private CircleImageView cvUser;
    private TextView tvUser;
    private ImageView ivPixabay;
    CustomPagerAdapter adapter;
    /**
     * Index of the page on screen, set from the intent in onCreate and updated in onPageSelected.
     */
    int currentPosition;
    Context context;

    List<HitsItem> listWallpapers = new ArrayList<>();
    /**
     * Item the buttons act on; it must stay equal to listWallpapers.get(currentPosition), which
     * both places that change the position keep true.
     */
    HitsItem currentWallPaper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        context = PhotoDetailActivity.this;
        // Built before initViews because initViews attaches it to the pager.
        adapter = new CustomPagerAdapter(this);
        initViews();

        if (getIntent() != null) {
            // Both extras are read under the keys in Constants; the position defaults to 0 when absent.
            listWallpapers = (List<HitsItem>) getIntent().getSerializableExtra(Constants.LIST_WALLPAPERS);
            currentPosition = getIntent().getIntExtra(Constants.CURRENT_POSITION, 0);
            // Picked here so the buttons work before any swipe, since onPageSelected only fires on
            // a page change.
            currentWallPaper = listWallpapers.get(currentPosition);
            if (listWallpapers.size() > 0) {
                adapter.addAll(listWallpapers);
                // Called after addAll so the pager already has enough pages for the requested
                // index to be in range.
                viewpager.setCurrentItem(currentPosition);
            }
        }
    }

    /**
     * Banner ad whose visibility is switched by the listener set in initViews.
     */
    private AdView adView;

    /**
     * initialize UI views
     */
    private void initViews() {

        // Field inherited from BaseActivity, assigned here with the other views.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        viewpager = findViewById(R.id.viewpager);
        cvUser = findViewById(R.id.cv_user);
        tvUser = findViewById(R.id.tv_user);
        tvDownload = findViewById(R.id.tv_download);
        tvShare = findViewById(R.id.tv_share);
        tvSetAs = findViewById(R.id.tv_set_as);
        ivPixabay = findViewById(R.id.iv_pixabay);

        // The adapter is attached while still empty; onCreate fills it afterwards through addAll.
        viewpager.setAdapter(adapter);

        adView = findViewById(R.id.adview);
        // The ad is requested right away; it becomes VISIBLE on load and GONE on failure, so a
        // failed ad takes no space.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Reads from the activity's list, which holds the same items as the adapter's
                // copy, so indexes line up.
                currentWallPaper = listWallpapers.get(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvSetAs.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        ivPixabay.setOnClickListener(this);
    }

    /**
     * The three storage actions share one pattern: check both read and write permission, request
     * both if either is missing, otherwise start DownloadOrShareImage with process 3, 1 or 2. The
     * ad calls run before the check, so they run again when a granted prompt replays the button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pixabay:
                try {
                    interstitial.click();
                    // A missing browser raises an exception that is caught here, so the tap does
                    // nothing instead of crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pixabay.com/")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_set_as:
                interstitial.click();
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PhotoDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            RES_PERMISSION_SET_MEDIA);
                } else {
                    // Process 3 ends in the set-as chooser.
                    new DownloadOrShareImage(context, currentWallPaper, 3).execute();
                }
                break;
            case R.id.tv_download:
                rewardedVideoAds.showAd();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            RES_PERMISSION_SAVE_MEDIA);
                } else {
                    // Process 1 saves into the public folder and then offers to share.
                    new DownloadOrShareImage(context, currentWallPaper, 1).execute();
                }
                break;
            case R.id.tv_share:
                rewardedVideoAds.showAd();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            RES_PERMISSION_SHARE_MEDIA);
                } else {
                    // Process 2 goes straight to the share chooser.
                    new DownloadOrShareImage(context, currentWallPaper, 2).execute();
                }
                break;

        }
    }

    /**
     * Only a grant of both the first and second permissions counts. The original button is then
     * clicked again, which repeats the check and now starts the task; for example code 1 with both
     * granted leads to tvDownload.performClick and a process-1 download. Any other result shows a
     * snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == RES_PERMISSION_SET_MEDIA) {
                tvSetAs.performClick();
            } else if (requestCode == RES_PERMISSION_SAVE_MEDIA) {
                tvDownload.performClick();
            } else if (requestCode == RES_PERMISSION_SHARE_MEDIA) {
                tvShare.performClick();
            }
        } else {
            showSnackbar(getString(R.string.alert_storage_permission), getString(R.string.ok), Snackbar.LENGTH_SHORT);
        }
    }


    /**
     * Fetches the current wallpaper to local storage on a background thread, then saves, shares or
     * opens "set as" according to process. It yields null when an exception occurs before a target
     * file was chosen, or when the fetch or copy fails with an I/O error, which deletes the partial
     * file.
     */
    public class DownloadOrShareImage extends AsyncTask<String, Integer, File> {

        /**
         * Captured when the task is built, so swiping while it runs does not change which image is
         * handled.
         */
        HitsItem imageItem;
        Context context;
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressHUD progressHUD;
        /**
         * 1 save, 2 share, 3 set as; it picks the target folder, the progress label and the final
         * action.
         */
        int process;

        public DownloadOrShareImage(Context context, HitsItem image, int process) {
            this.context = context;
            imageItem = image;
            this.process = process;
        }

        /**
         * Runs on a worker thread and returns the local file, or null as described above.
         */
        @Override
        protected File doInBackground(String... params) {
            File file = null;
            try {
                URL url = new URL(imageItem.largeImageURL);
                Log.e("URL_DOWNLOAD", "" + url.toString());
                // Saved copies go in Constants.FOLDER on external storage, share and set-as copies
                // in its Constants.SHARE_FOLDER subfolder; mkdirs also creates missing parents.
                File external_file = new File(Environment.getExternalStorageDirectory(),
                        Constants.FOLDER);
                if (!external_file.exists()) {
                    external_file.mkdirs();
                }
                File mediafolder = new File(external_file, Constants.SHARE_FOLDER);
                if (!mediafolder.exists()) {
                    mediafolder.mkdirs();
                }
                // Extension includes the dot, e.g. a URL ending "photo_1280.jpg" gives ".jpg", and
                // id 42 then gives the app name plus "_image_42.jpg". A URL with no dot makes
                // lastIndexOf return -1 and substring throw; the generic catch then returns null.
                String extension = imageItem.largeImageURL.substring(imageItem.largeImageURL.lastIndexOf("."));
                String filename = getString(R.string.app_name) + "_image_" + imageItem.id + extension;
                File publicFile = new File(external_file, filename);
                File sentFile = new File(mediafolder, filename);
                // Reuse order: a public copy serves every process; a copy only in the share folder
                // is returned for share or set as, but copied to the public folder first for a
                // save. The early returns skip the media scan below.
                if (publicFile.exists()) {
                    return publicFile;
                } else if (sentFile.exists()) {
                    if (process == 1) {
                        file = publicFile;
                        Utils.copyFile(sentFile, file);
                        return file;
                    } else {
                        return sentFile;
                    }
                } else {
                    // Only a fresh download reaches here; a save goes to the public folder,
                    // anything else to the share folder.
                    if (process == 1) {
                        file = publicFile;
                    } else {
                        file = sentFile;
                    }

                    // This connection only supplies the content length; the bytes are read through
                    // url.openStream, a second connection.
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getting file length
                    int lengthOfFile = connection.getContentLength();

                    InputStream input = url.openStream();

                    OutputStream output = new FileOutputStream(file);

                    // Each read fills at most 1024 bytes and returns -1 at end of stream, so only
                    // count bytes are written per pass.
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....

                        if (lengthOfFile > 0)
                            publishProgress((int) ((total * 100) / lengthOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }

                // Both the broadcast and scanFile register the newly written file with the media
                // store so gallery apps can list it.
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                final Uri contentUri = Utils.fromFile(context, file, mediaScanIntent);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                Log.d("ImageManager", "Error: " + e);
                // A part written before the error must not be found on disk and reused later.
                if (file != null)
                    file.delete();
                file = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        }

        /**
         * Runs on the main thread; the progress dialog is closed first and a null file ends the
         * task with no message.
         */
        @Override
        protected void onPostExecute(final File file) {
            super.onPostExecute(file);
            dismissPD(progressHUD);

            if (file != null) {
                if (process == 2) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Uri bitmapUri = Utils.fromFile(PhotoDetailActivity.this, file, intent);
                    intent.setType("image/*");
                    // The image travels as EXTRA_STREAM under a generic image type, so any app
                    // accepting images can appear in the chooser.
                    intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                    try {
                        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (process == 3) {
                    try {
                        Intent setImage = new Intent(Intent.ACTION_ATTACH_DATA);
                        // The read grant lets the chosen app open the Uri built by Utils.fromFile.
                        setImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        setImage.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                        setImage.setDataAndType(Utils.fromFile(PhotoDetailActivity.this, file, setImage), "image/*");
                        setImage.putExtra("jpg", "image/*");
                        startActivityForResult(Intent.createChooser(setImage, "Set as..."), 123);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (file != null) {
                        // Reached for process 1; the user is offered a share of the saved file.
                        AlertMessages.showMessage(PhotoDetailActivity.this, getString(R.string.download_completed), getString(R.string.would_you_like_to_share),
                                getString(R.string.yes), getString(R.string.no), null, new AlertMessages.AlertDialogCallback() {
                                    @Override
                                    public void clickedButtonText(String btnText) {
                                        // The tapped button's text is compared with the "yes"
                                        // string, ignoring case, to choose whether to share.
                                        if (btnText.equalsIgnoreCase(getString(R.string.yes))) {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            Uri bitmapUri = Utils.fromFile(PhotoDetailActivity.this, file, intent);
                                            intent.setType("image/*");
                                            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                                            try {
                                                startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }

                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (process == 1) {
                progressHUD = ProgressHUD.show(context, getString(R.string.downloading), true, false);
            } else {
                progressHUD = ProgressHUD.show(context, getString(R.string.please_wait), true, false);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                // Progress is shown as text such as "25%"; a failure here is only logged and the
                // download goes on.
                progressHUD.setProgress(values[0] + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Keeps its own copy of the wallpapers; each page inflates list_item_photo_detail, shows an
     * animated spinner and loads the image with Glide into a zoomable view.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        List<HitsItem> listWallPapers = new ArrayList<>();
        RequestOptions requestOptions;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            requestOptions = new RequestOptions().centerCrop();
        }

        @Override
        public int getCount() {
            return listWallPapers.size();
        }

        /**
         * Clears then copies, so the content is replaced, not appended; notifyDataSetChanged makes
         * the pager read the new count. A null argument throws after the clear, leaving the
         * adapter empty.
         */
        public void addAll(List<HitsItem> wallPapers) {
            try {
                listWallPapers.clear();
                listWallPapers.addAll(wallPapers);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the inflated views returned by instantiateItem, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.list_item_photo_detail, container, false);

            TouchImageView imageView = itemView.findViewById(R.id.imageview);
            final ImageView ivProgressBar = itemView.findViewById(R.id.iv_progress);
            try {
                HitsItem wallPaper = listWallPapers.get(position);

                ivProgressBar.setVisibility(View.VISIBLE);

                // The progress view's background must be an AnimationDrawable; any other type
                // makes the cast throw, caught below, and the page is added without an image.
                final AnimationDrawable spinner = (AnimationDrawable) ivProgressBar.getBackground();
                spinner.start();

                // Prefers the full-size URL and falls back to the preview URL when it is null or
                // empty.
                String imagePath = (wallPaper.largeImageURL != null && wallPaper.largeImageURL.length() > 0 ? wallPaper.largeImageURL : wallPaper.previewURL);
                Glide.with(mContext).load(imagePath).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks stop and hide the spinner; returning false lets Glide
                        // still update the target as usual.
                        spinner.stop();
                        ivProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        spinner.stop();
                        ivProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                }).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The view is added even if loading set-up threw, so the pager always gets a page for
            // each position.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The root of list_item_photo_detail must be a LinearLayout, or this cast throws.
            container.removeView((LinearLayout) object);
        }
    }
}
