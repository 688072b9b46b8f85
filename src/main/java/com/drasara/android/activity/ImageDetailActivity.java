package com.drasara.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.downloader.category.FileCategories;
import com.easy.downloader.storage.DownloadStorage;
import com.drasara.android.R;
import com.drasara.android.common.LikeChangedEvent;
import com.drasara.android.ads.ImageActions;
import com.drasara.util.ShareHelper;
import com.drasara.view.OperationDialog;
import com.drasara.view.ProgressWheel;
import com.g.a.b.a.e_2;
import com.g.a.b.d_2;
import com.g.a.b.f.b_2;
import com.g.a.b.f.c_2;
import com.beldavia.utils.BackgroundTask;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {
    String imageUrl;

    String imageId;

    int likeNum;

    private int isLike;

    private String aspectRatio;

    ProgressWheel spinner;

    private String shareContent;

    private int screenWidth;

    private int screenHeight;

    String shareLink;

    ImageView likeBtn;

    View imageGroup;

    View moreGroup;

    TextView likeNumText;

    ImageView imageView;

    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this stays ahead of
        // setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_layout);

        Intent intent = getIntent();

        // Missing extras fall back to 0 for the counters and position; missing string extras stay
        // null.
        if (intent != null) {
            imageId = intent.getStringExtra("imageId");
            likeNum = intent.getIntExtra("likeNum", 0);
            shareContent = intent.getStringExtra("shareContent");
            imageUrl = intent.getStringExtra("imgUrl");
            aspectRatio = intent.getStringExtra("aspectRatio");
            shareLink = intent.getStringExtra("shareLink");
            isLike = intent.getIntExtra("isLike", 0);
            position = intent.getIntExtra("pos", 0);
        }

        int[] screenSize = ShareHelper.getScreenSize(this);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        ImageView closeBtn = (ImageView)findViewById(R.id.close);
        moreGroup = findViewById(R.id.more_group);
        likeNumText = (TextView)findViewById(R.id.likeNum);
        ImageView shareBtn = (ImageView)findViewById(R.id.shareBtn);
        likeBtn = (ImageView)findViewById(R.id.likeBtn);

        imageGroup = findViewById(R.id.image_group);
        imageView = (ImageView)findViewById(R.id.image);
        spinner = (ProgressWheel)findViewById(R.id.spinningWheel);

        likeNumText.setText(getString(R.string.like_num, likeNum));
        // Only 1 counts as liked; any other value shows the not-liked icon.
        likeBtn.setImageResource(isLike == 1 ? R.drawable.ic_sharing_like : R.drawable.ic_sharing_detail_dislike);

        closeBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        moreGroup.setOnClickListener(this);

        // The image fills the screen's width in the current orientation, its height follows the aspect ratio
        int parentWidth;
        // Portrait takes the shorter screen side and landscape the longer. On a 1080x1920 screen
        // that is 1080 in portrait and 1920 in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            parentWidth = Math.min(screenWidth, screenHeight);
        else
            parentWidth = Math.max(screenWidth, screenHeight);


        // A null or unparsable ratio throws inside the try and leaves 1, a square. With width 1080
        // and ratio "1.5", the height is 720. A ratio of 0 divides to infinity, and the cast gives
        // Integer.MAX_VALUE.
        float aspectRatio_float = 1f;
        try {
            aspectRatio_float = Float.parseFloat(aspectRatio);
        } catch (Exception e) {
            //ignored
        }
        int parentHeight = (int)((float) parentWidth / aspectRatio_float);

        ViewGroup.LayoutParams layoutParams = imageGroup.getLayoutParams();

        // The group and the image get the same size, so the image fills its container exactly.
        layoutParams.width = parentWidth;
        layoutParams.height = parentHeight;
        imageGroup.setLayoutParams(layoutParams);

        layoutParams = imageView.getLayoutParams();
        layoutParams.width = parentWidth;
        layoutParams.height = parentHeight;
        imageView.setLayoutParams(layoutParams);

        // A tap anywhere on the image closes the screen.
        imageGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final OperationDialog dialog = new OperationDialog(ImageDetailActivity.this);

                dialog.addItem(R.string.download_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ImageDetailActivity.this, R.string.downloading, Toast.LENGTH_SHORT).show();
                        d_2.a().a(imageUrl, new c_2() {
                            @Override
                            public void a(String imageUri, View view) {
                                // DO nothing
                            }

                            @Override
                            public void a() {
                                Toast.makeText(ImageDetailActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public final void a(String imageUri, View v, Bitmap loadedImage) {
                                // The file is named after the last segment of the image URL, so
                                // saving the same URL again writes over the same file.
                                File directory = DownloadStorage.getDirectory(FileCategories.getCategoryFolder(2));
                                Uri uri = Uri.parse(imageUri);
                                File loadFile = new File(directory, uri.getLastPathSegment());
                                ShareHelper.saveBitmapAsJpeg(loadedImage, loadFile);

                                String message = getString(R.string.download_success) + ", " + getString(R.string.file_path, loadFile.getAbsolutePath());
                                Toast.makeText(ImageDetailActivity.this, message, Toast.LENGTH_LONG).show();

                            }
                        });

                        // 2 is logged for downloads here, and 1 for shares in onClick.
                        ImageActions.logHubEvent(ImageDetailActivity.this, 2, imageId);

                        dialog.dismiss();
                    }
                });

                dialog.addItem(R.string.report_post, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ImageDetailActivity.this, ImageFeedbackActivity.class);
                        // The key "imgId" must match what ImageFeedbackActivity reads from its
                        // intent.
                        intent.putExtra("imgId", imageId);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

                dialog.addItem(R.string.cancel_operation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // Returning true consumes the long press, so the tap listener does not also call
                // finish.
                return true;
            }
        });

        // The spinner stays hidden and the view is blank until the first callback shows it at 0%.
        spinner.setVisibility(View.GONE);
        imageView.setImageResource(R.color.transparent);
        // The load is requested at the same size the views were just given.
        e_2 targetSize = new e_2(parentWidth, parentHeight);
        d_2 imageLoader = d_2.a();
        com.g.a.b.c_2.a_2 optionsBuilder = new com.g.a.b.c_2.a_2();
        optionsBuilder.a = 0;
        optionsBuilder.h = true;
        optionsBuilder.i = true;
        optionsBuilder.m = false;
        optionsBuilder.g = true;
        imageLoader.a(imageUrl, targetSize, optionsBuilder.a(), new c_2() {
                    @Override
                    public void a(String imageUri, View view) {
                        super.a(imageUri, view);
                        if (spinner != null) {
                            spinner.setVisibility(View.VISIBLE);
                            spinner.setProgress(0);
                            spinner.setText("0%");
                        }
                    }

                    @Override
                    public void a(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                        if (spinner != null) spinner.setVisibility(View.GONE);
                    }
                }, new b_2() {
                    @Override
                    public void a(int current, int total) {
                        // When total is 0, both values stay 0 instead of dividing by zero. With
                        // current 250 and total 1000, this gives 25% and 90 degrees.
                        int percent = 0;
                        int angle = 0;
                        if (total != 0) {
                            percent = current * 100 / total;
                            // The float math keeps the angle from truncating to 0 before scaling.
                            angle = (int) (360f * current / total);
                        }
                        if (spinner != null) {
                            spinner.setProgress(angle);
                            spinner.setText(percent + "%");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.close:
                finish();
                break;
            case R.id.more_group:
                // The popup is anchored to the "more" view so it opens next to it.
                PopupMenu popupMenu = new PopupMenu(ImageDetailActivity.this, moreGroup);
                popupMenu.inflate(R.menu.pop_report);
                popupMenu.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId() == R.id.report) {
                            Intent intent = new Intent(ImageDetailActivity.this, ImageFeedbackActivity.class);
                            intent.putExtra("imgId", imageId);
                            startActivity(intent);
                        } else if(item.getItemId() == R.id.download) {
                            Toast.makeText(ImageDetailActivity.this, R.string.downloading, Toast.LENGTH_SHORT).show();
                            d_2.a().a(imageUrl, new c_2() {
                                @Override
                                public void a(String imageUri, View view) {
                                    // DO nothing
                                }

                                @Override
                                public void a() {
                                    Toast.makeText(ImageDetailActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public final void a(String imageUri, View v, Bitmap loadedImage) {
                                    File directory = DownloadStorage.getDirectory(FileCategories.getCategoryFolder(2));
                                    Uri uri = Uri.parse(imageUri);
                                    File loadFile = new File(directory, uri.getLastPathSegment());
                                    ShareHelper.saveBitmapAsJpeg(loadedImage, loadFile);

                                    String message = getString(R.string.download_success) + ", " + getString(R.string.file_path, loadFile.getAbsolutePath());
                                    Toast.makeText(ImageDetailActivity.this, message, Toast.LENGTH_LONG).show();

                                }
                            });

                            ImageActions.logHubEvent(ImageDetailActivity.this, 2, imageId);
                        }

                        // Returning false does not mark the item click as handled.
                        return false;
                    }
                });
                popupMenu.show();
                break;
            case R.id.shareBtn:
                Toast.makeText(this, R.string.downloading_image, Toast.LENGTH_SHORT).show();
                // Sharing first saves the image the same way a download does, then hands the local
                // file path and shareLink to the share helper.
                d_2.a().a(imageUrl, new c_2() {
                    @Override
                    public void a(String imageUri, View view) {
                        // DO nothing
                    }

                    @Override
                    public void a() {
                        Toast.makeText(ImageDetailActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public final void a(String imageUri, View v, Bitmap loadedImage) {
                        File directory = DownloadStorage.getDirectory(FileCategories.getCategoryFolder(2));
                        Uri uri = Uri.parse(imageUri);
                        File loadFile = new File(directory, uri.getLastPathSegment());
                        ShareHelper.saveBitmapAsJpeg(loadedImage, loadFile);

                        ShareHelper.shareImage(ImageDetailActivity.this, loadFile.getAbsolutePath(), shareLink);
                    }
                });

                ImageActions.logHubEvent(this, 1, imageId);
                break;
            case R.id.likeBtn:
                // All like state lives in LikeTask; this only starts it.
                new LikeTask().execute(new Void[0]);
                break;
        }
    }

    /**
     * Toggles the like locally, then sends the new state with the image id.
     */
    private final class LikeTask extends BackgroundTask {

        @Override
        protected void onPreExecute() {
            // Only 0 and 1 are toggled; any other value leaves the state and the display
            // unchanged.
            if (isLike == 1) {
                // The count never drops below 0, even when the passed-in count was already 0.
                if (likeNum > 0) likeNum--;
                isLike = 0;
                likeBtn.setImageResource(R.drawable.ic_sharing_detail_dislike);
                likeNumText.setText(getString(R.string.like_num, likeNum));
            } else if (isLike == 0) {
                likeNum++;
                isLike = 1;
                likeBtn.setImageResource(R.drawable.ic_sharing_like);
                likeNumText.setText(getString(R.string.like_num, likeNum));
            }
        }

        @Override
        protected void onPostExecute(Object obj) {

        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            // isLike is read after onPreExecute has flipped it, so the value sent is the new state.
            ImageActions.sendLike(ImageDetailActivity.this, isLike, imageId);
            return false;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An empty menu is kept so the options menu shows no items.
        menu.clear();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (intent != null) {
            // The comparison is against the value this screen opened with, so liking then unliking
            // posts nothing.
            int inputIsLike = intent.getIntExtra("isLike", 0);
            if (isLike != inputIsLike) {
                // likeNum and position let the receiver update the matching list item. Position is
                // 0 when the extra was missing.
                EventBus.getDefault().post(new LikeChangedEvent(isLike, likeNum, position));
            }
        }
    }
}
