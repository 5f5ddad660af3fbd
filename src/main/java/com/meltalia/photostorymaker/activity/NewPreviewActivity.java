/*
 * Plays a preview slideshow of the images passed in the intent, animating each one into and out of
 * two stacked image views with the chosen transition, optionally over a looped range of an mp3
 * track, and can turn that slideshow into an mp4. A slide chain runs on the main Handler:
 * slideThread calls showNextImage, and the end callback of each entrance animation posts
 * slideThread again until every path has been shown. For export, startVideoGeneration restarts the
 * chain with two flags. One makes the first slide start frameThread, which snapshots the preview
 * layout into numbered JPEG files about every 20 ms. The other makes the last slide call
 * createVideo. createVideo trims and repeats the audio through prepareAudio, runs FFmpeg on a
 * worker thread over the frame files, and on success opens ShareVideoActivity; music settings live
 * in static SharedState fields rather than in this activity.
 */
package com.meltalia.photostorymaker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.customView.rangeseekbar.RangeSeekBar;
import com.meltalia.photostorymaker.listners.RecyclerItemClickListener;
import com.meltalia.photostorymaker.module.FilterItem;

import dmax.dialog.SpotsDialog;

import android.animation.Animator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.theme.ui.FilterAdapter;
import app.util.AppUtils;
import app.util.MimeUtils;
import app.util.SharedState;
import app.util.UriUtils;
import app.util.ViewUtils;
import vendor.picker.image.model.ImageItem;
import vendor.story.app.audio.AudioTrimmer;
import vendor.story.app.audio.TimeConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NewPreviewActivity extends AppCompatActivity implements MediaPlayer.OnSeekCompleteListener {

    /**
     * Plays the selected music during preview. A new instance replaces it when a track is picked
     * or restored on resume, and replays reuse it through reset. Its seek-complete listener is
     * this activity, and that listener drives the loop timer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the value of the frame-rate seek bar, which is shown in a toast when a drag ends and
     * written to the log when a video is created.
     */
    private int frameRate = 2;
    /**
     * Number of the next captured frame file. The field is static, so it outlives an activity
     * instance. initViews, startVideoGeneration, onDestroy and onBackPressed each set it back to
     * 0, so a new capture starts again at image0.jpg.
     */
    private static int frameIndex;
    /**
     * Length in milliseconds of each entrance and exit animation, set in whole seconds by
     * popupDuration. prepareAudio also uses it to decide how many seconds of audio each image
     * needs.
     */
    private int animationDuration = 2000;
    /**
     * Output mp4 path. createVideo writes it before encoding, and runFfmpegCommand reads it for
     * the media scan and for the share screen.
     */
    private String videoPath = "";
    /**
     * Pool for the Random theme. showNextImage draws one of these ten techniques per slide with
     * Random.nextInt(animations.length), so each entry is equally likely.
     */
    private Techniques[] animations = {
            Techniques.FadeIn,
            Techniques.ZoomIn,
            Techniques.FadeInUp,
            Techniques.FadeInDown,
            Techniques.FadeInRight,
            Techniques.FadeInLeft,
            Techniques.Hinge,
            Techniques.Wobble,
            Techniques.Landing,
            Techniques.Swing};
    /**
     * Index into imagePaths of the next slide. Each animated branch increments it as the slide
     * starts. When the entrance ends, a value equal to imagePaths.length therefore means the last
     * slide has just been shown.
     */
    private int imageIndex = 0;
    /**
     * Entrance animation on photoimage and exit animation on photoimage2. They are kept so that
     * every restart can stop both before the views are cleared.
     */
    private YoYo.YoYoString currentAnimator, outAnimator;
    private FilterAdapter adapter;
    /**
     * Theme chosen in the list or read from saved settings. Each restart copies it into
     * currentAnimation, and currentAnimation is the value showNextImage compares against.
     */
    private String selectedAnimation;
    private String currentAnimation;
    /**
     * handler carries the slide and frame chains on the main thread. musicHandler only ever
     * carries musicRunnable, so clearing its callbacks cannot cancel a slide or a frame capture.
     */
    private Handler handler, musicHandler;
    /**
     * Seconds picked in the duration dialog. The value is held here until Done multiplies it into
     * animationDuration.
     */
    private int durationSeconds;
    /**
     * Seconds multiplier for the delay before the next slide is posted and for the delay of each
     * exit animation. It starts at 0, which makes both delays zero.
     */
    private int displaySeconds;
    /**
     * Items from the ImageArr extra. They are also handed back unchanged when the grid screen is
     * opened.
     */
    private ArrayList<ImageItem> imageItems;
    /**
     * Paths of imageItems in the same order; this plain array is what the slideshow walks by
     * index.
     */
    private String[] imagePaths;
    /**
     * slideThread and frameThread are Thread objects that handler mostly posts as Runnables, so
     * their run methods then execute on the main thread. Only slideThread is ever started as a
     * real thread, once, in initViews.
     */
    private Thread slideThread;
    private Thread frameThread;
    /**
     * Set by startVideoGeneration. While it is true, finishing the last slide calls createVideo.
     */
    private Boolean generateWhenDone = false;
    /**
     * One-shot flag. showNextImage reads it and starts the frame-capture chain on the first slide
     * of an export.
     */
    private boolean startFrameThread = false;
    /**
     * Display width in pixels. computeImageSize fits images into a square with this side.
     */
    private int screenWidth;
    /**
     * Size that Glide is told to decode the current image to. computeImageSize sets it just before
     * each loadImage.
     */
    private int imageWidth, imageHeight;
    /**
     * x264 constant rate factor, passed to FFmpeg as -crf; a lower number gives higher quality and
     * a larger file. popupSetting offers 40, 20 and 1, so the starting value of 15 matches none of
     * its buttons.
     */
    private String videoCrf = "15";

    /**
     * Last view passed to loadImage. onDestroy clears its Glide request.
     */
    ImageView lastImageView;

    /**
     * Overlay that only startVideoGeneration makes visible, before frame capture begins.
     */
    @BindView(R.id.watermark_img)
    ImageView watermark_img;

    /**
     * Layout made visible together with the watermark when an export starts.
     */
    @BindView(R.id.dialog_lay)
    RelativeLayout dialog_lay;
    /**
     * Spinner shown during export and made non-cancelable there. onPause dismisses it.
     */
    SpotsDialog progressDialog;

    @BindView(R.id.toolbarText)
    TextView toolbarText;

    @BindView(R.id.toolbarBackBtn)
    ImageView toolbarBackBtn;

    @BindView(R.id.toolbarCreateVideo)
    ImageView toolbarCreateVideo;

    @BindView(R.id.toolbarEditImage)
    ImageView toolbarEditImage;

    /**
     * Preview container. frameThread looks up this same id and captures the view into each frame.
     */
    @BindView(R.id.rlThemePreview1)
    RelativeLayout rlThemePreview;

    @BindView(R.id.ivVideoReplay)
    ImageView ivVideoReplay;

    /**
     * Shows the incoming slide and plays its entrance animation.
     */
    @BindView(R.id.ivPreviewImageview1)
    ImageView photoimage;

    /**
     * Receives the same image after the entrance ends and plays the exit animation over it.
     */
    @BindView(R.id.ivPreviewBackImage1)
    ImageView photoimage2;

    @BindView(R.id.rvPreviewThemes1)
    RecyclerView rvPreviewThemes;

    @BindView(R.id.tvPreviewTextTheme1)
    TextView tvPreviewTextTheme;

    @BindView(R.id.tvPreviewTextDuration1)
    TextView tvPreviewTextDuration;

    @BindView(R.id.tvPreviewTextScaleType)
    TextView tvPreviewTextScaleType;

    @BindView(R.id.tvPreviewTextMusic)
    TextView tvPreviewTextMusic;

    @BindView(R.id.seekbarFrameRate1)
    SeekBar seekbarFrameRate;

    @BindView(R.id.llAddMusic)
    LinearLayout llAddMusic;

    @BindView(R.id.ivRemoveMusic)
    ImageView ivRemoveMusic;

    /**
     * Chooses the start and end second of the music. Its listener writes the chosen values into
     * SharedState.musicStart and musicEnd.
     */
    @BindView(R.id.rsbMusicRange)
    RangeSeekBar rsbMusicRange;

    /**
     * Stops any preview music and asks for an audio file through ACTION_GET_CONTENT. The result
     * comes back to onActivityResult under request code 10.
     */
    @OnClick
    void fnSelectMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();

        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 10);
    }

    /**
     * Turns music off for both preview and export: with hasMusic false, createVideo builds the
     * command without an audio input. The player is stopped but not released, and the stored path
     * stays in SharedState.
     */
    @OnClick
    void fnRemoveMusic() {
        SharedState.hasMusic = false;
        llAddMusic.setVisibility(View.GONE);
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    /**
     * Stops the preview music before startVideoGeneration restarts the slideshow in capture mode.
     */
    @OnClick
    void generateVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
        startVideoGeneration();
    }

    /**
     * Accepts a picked track only when its resolved path ends in mp3. It then stores the track
     * length, resets the range to the whole track and starts playing from the beginning. Example:
     * a 215,900 ms track gives musicLength 215, because toSeconds truncates, and musicEnd 215. If
     * the duration can't be read, duration stays 0 and the range becomes 0 to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 10 with RESULT_OK and data is handled. Every result still reaches
        // super at the end.
        if (data != null && requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null) {

                Uri selectedAudioUri = data.getData();
                if (selectedAudioUri.getPath() != null) {
                    // The check uses the extension of the path that UriUtils resolves, not the
                    // MIME type of the Uri.
                    String ext = MimeUtils.getExtension(UriUtils.getPath(this, selectedAudioUri));
                    if (ext != null && ext.equals("mp3")) {
                        SharedState.hasMusic = true;
                        llAddMusic.setVisibility(View.VISIBLE);
                        MediaMetadataRetriever retriever = null;
                        long duration = 0;
                        try {
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(this, selectedAudioUri);
                            String out = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            duration = Long.parseLong(out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (retriever != null) {
                                try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
                            }
                        }

                        // The stored length, start and end are whole seconds. The range bar and
                        // the loop timer multiply them by 1000 where milliseconds are needed.
                        SharedState.musicLength = TimeUnit.MILLISECONDS.toSeconds(duration);
                        SharedState.musicStart = 0;
                        SharedState.musicEnd = (int) SharedState.musicLength;
                        rsbMusicRange.setAbsoluteRange(0, SharedState.musicLength);
                        rsbMusicRange.setSelectedMinValue(0.5);
                        rsbMusicRange.setSelectedMaxValue(SharedState.musicLength);
                        try {
                            SharedState.musicPath = UriUtils.getPath(this, selectedAudioUri);
                            Log.e("Selected musicPath", "" + SharedState.musicPath);

                            // The old player is released and a fresh one is built, because
                            // setDataSource needs a player in its idle state. The seek listener
                            // has to be set again on the new instance. No seek is issued here, so
                            // the loop timer starts only after a later seek.
                            mediaPlayer.release();
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnSeekCompleteListener(this);
                            mediaPlayer.setDataSource(SharedState.musicPath);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "Please select mp3 file only for audio and try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the quality choices with the button for the current CRF checked. Picking any option
     * stores its CRF and closes the dialog at once, and the new CRF applies to the next export.
     */
    @OnClick
    void popupSetting() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_setting);

        TextView tvPopupSetting = dialog.findViewById(R.id.tvPopupSetting);
        ViewUtils.applyFont(this, tvPopupSetting);


        RadioButton rbVideoLow = dialog.findViewById(R.id.rbVideoLow);
        RadioButton rbVideoMedium = dialog.findViewById(R.id.rbVideoMedium);
        RadioButton rbVideoHigh = dialog.findViewById(R.id.rbVideoHigh);
        ViewUtils.applyFont(this, rbVideoLow);
        ViewUtils.applyFont(this, rbVideoMedium);
        ViewUtils.applyFont(this, rbVideoHigh);

        // Only the three offered values check a button; any other CRF, such as the starting 15,
        // leaves all three unchecked.
        if (videoCrf.equals("40"))
            rbVideoLow.setChecked(true);
        else if (videoCrf.equals("20"))
            rbVideoMedium.setChecked(true);
        else if (videoCrf.equals("1"))
            rbVideoHigh.setChecked(true);

        RadioGroup rgVideoQuality = dialog.findViewById(R.id.rgVideoQuality);
        rgVideoQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                switch (i) {
                    case R.id.rbVideoLow:
                        videoCrf = "40";
                        break;
                    case R.id.rbVideoMedium:
                        videoCrf = "20";
                        break;
                    case R.id.rbVideoHigh:
                        videoCrf = "1";
                        break;
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Requires the ImageArr extra, because its size is read directly to size imagePaths. The paths
     * are copied into a plain array for the slideshow, and then initViews wires up the rest of the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_preview);
        getSupportActionBar().hide();
        ButterKnife.bind(this);
        imageItems = new ArrayList<>();
        imageItems = getIntent().getParcelableArrayListExtra("ImageArr");
        Log.i("Images", "" + imageItems.size());
        handler = new Handler();
        imagePaths = new String[imageItems.size()];
        for (int i = 0; i < imageItems.size(); i++) {
            imagePaths[i] = imageItems.get(i).path;
        }

        for (int i = 0; i < imagePaths.length; i++) {
            Log.e("File Path", i + " - " + imagePaths[i]);
        }
        initViews();
    }

    /**
     * Builds the theme list, reads the saved theme, defines the slide and frame chains, starts the
     * first preview pass, and sets up the player and the range listener. The frame chain is only
     * defined here; showNextImage posts it later, during an export.
     */
    private void initViews() {
        progressDialog = new SpotsDialog(this, "Please wait! Video is creating...");

        toolbarText.setText("Preview");
        ViewUtils.applyFont(this, toolbarText);
        toolbarBackBtn.setVisibility(View.VISIBLE);
        toolbarCreateVideo.setVisibility(View.VISIBLE);
        toolbarEditImage.setVisibility(View.VISIBLE);
        llAddMusic.setVisibility(View.GONE);

        ViewUtils.applyFont(this, tvPreviewTextTheme);
        ViewUtils.applyFont(this, tvPreviewTextDuration);
        ViewUtils.applyFont(this, tvPreviewTextScaleType);
        ViewUtils.applyFont(this, tvPreviewTextMusic);

        // The themes scroll in one horizontal row.
        rvPreviewThemes.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPreviewThemes.setLayoutManager(layoutManager);
        // The names added here are the exact strings showNextImage compares against, so renaming a
        // theme needs the same change in both places.
        final ArrayList<FilterItem> filters = new ArrayList<>();
        filters.add(new FilterItem(R.raw.slide, "Slide"));
        filters.add(new FilterItem(R.raw.fade, "Fade"));
        filters.add(new FilterItem(R.raw.bounce, "Bounce"));
        filters.add(new FilterItem(R.raw.zoom, "Zoom"));
        filters.add(new FilterItem(R.raw.rotate, "Rotate"));
        filters.add(new FilterItem(R.raw.flip, "Flip"));
        filters.add(new FilterItem(R.raw.roll, "Rolling"));
        filters.add(new FilterItem(R.raw.flash, "Flash"));
        filters.add(new FilterItem(R.raw.wave, "Wave"));
        filters.add(new FilterItem(R.raw.shake, "Shake"));
        filters.add(new FilterItem(R.raw.random, "Random"));

        adapter = new FilterAdapter(filters, this, true);
        rvPreviewThemes.setAdapter(adapter);

        // Picking a theme restarts the preview from the first image. Both animations stop, both
        // views clear, the music restarts at the range start, and slideThread is posted after 20
        // ms. Any pending slideThread is removed first, so only one slide chain runs.
        rvPreviewThemes.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ivVideoReplay.setVisibility(View.GONE);
                Log.i("Selected Theme", filters.get(position).getName());
                selectedAnimation = filters.get(position).getName();

                if (currentAnimator != null) currentAnimator.stop(true);
                if (outAnimator != null) outAnimator.stop(true);
                photoimage.setImageBitmap(null);
                photoimage2.setImageBitmap(null);

                if (SharedState.hasMusic && SharedState.musicPath != null) {
                    // Posts the loop check for the length of the range. For example, start 10 and
                    // end 40 give 30,000 ms. The seek issued below later calls onSeekComplete,
                    // which replaces this post with its own.
                    musicHandler.postDelayed(musicRunnable, SharedState.musicEnd * 1000 - SharedState.musicStart * 1000);
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(SharedState.musicPath);
                        mediaPlayer.prepare();
                        SharedState.musicPlaying = true;
                        mediaPlayer.start();
                        mediaPlayer.seekTo(SharedState.musicStart * 1000);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Restarting at index 0 with the newly chosen theme copied into currentAnimation.
                imageIndex = 0;
                handler.removeCallbacks(slideThread);
                currentAnimation = selectedAnimation;
                handler.postDelayed(slideThread, 20);


            }
        }));
        // Theme read from saved settings. A value that matches none of the names in showNextImage
        // makes the first call show nothing and post nothing, so the preview stays still until a
        // theme is picked.
        selectedAnimation = AppUtils.getString(this, "animation");
        Log.i("main Video", selectedAnimation + " - " + animationDuration);
        currentAnimation = selectedAnimation;

        // Display.getWidth gives the full display width in pixels.
        Display display = getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();

        handler = new Handler();
        // Old frame files are removed at start, so a later export cannot pick up higher-numbered
        // leftovers from an earlier capture.
        deleteImageFiles();
        frameIndex = 0;
        // Captures the preview area into numbered JPEG frames for the video.
        frameThread = new Thread() {
            // Each pass saves one frame, advances frameIndex and posts itself again after 20 ms,
            // so frames are taken about every 20 ms plus the time the capture itself takes. The
            // chain stops only when a slide callback or a restart removes frameThread from
            // handler.
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        captureFrame();
                        frameIndex++;
                        handler.postDelayed(frameThread, 20);
                    }
                });
            }

            // A failed capture or write is swallowed. Thread.interrupted only clears the interrupt
            // flag of the current thread, and the caller still advances frameIndex afterwards.
            private void captureFrame() {
                try {
                    Bitmap bitmap = captureView(findViewById(R.id.rlThemePreview1));
                    saveBitmap(bitmap, frameIndex);
                } catch (Exception ex) {
                    Thread.interrupted();
                }
            }

            // Draws the view into a new bitmap of its current size. The background drawable is
            // painted first, or plain white when there is none, and then the view and its
            // children. RGB_565 stores no alpha, so transparent areas come out as that fill. A
            // view that hasn't been laid out has a width or height of 0, createBitmap throws, and
            // captureFrame catches the exception.
            private Bitmap captureView(View view) {

                Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                Canvas cns = new Canvas(bmp);
                Drawable bgDrawable = view.getBackground();
                if (bgDrawable != null) bgDrawable.draw(cns);
                else cns.drawColor(Color.WHITE);
                view.draw(cns);
                return bmp;
            }


            // Writes frame number index as image<index>.jpg in the Images folder. The folder is
            // created if needed, and an existing file with that name is replaced. FFmpeg later
            // reads these files in number order through the image%d.jpg pattern, starting at 0.
            private void saveBitmap(Bitmap bitmap, int index) throws IOException {
                String root = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "PhotoStoryMaker" + File.separator + "Images"
                        + File.separator;
                File dir = new File(root);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = "image" + index + ".jpg";
                File file = new File(dir, fileName);
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream outPut = new FileOutputStream(file);

                // Every frame is stretched to 480 by 640 without filtering, whatever the shape of
                // the view, and then JPEG-compressed at quality 85.
                Bitmap scale = Bitmap.createScaledBitmap(bitmap, 480, 640, false);
                scale.compress(Bitmap.CompressFormat.JPEG, 85, outPut);
                bitmap.recycle();
                outPut.flush();
                outPut.close();
            }

        };


        // Each run hands showNextImage to the UI thread and then sleeps 100 ms. The first run
        // comes from start below and sleeps on its own thread. Every later run is posted through
        // handler, so it executes on the main thread, and there the sleep pauses the UI.
        slideThread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNextImage();
                    }
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // Starting it plays the first preview pass as soon as the screen opens.
        slideThread.start();

        // Only stores the seek bar value while the user drags; the toast reports it once the drag
        // ends.
        seekbarFrameRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                frameRate = i;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppUtils.showToast(NewPreviewActivity.this, "Frame Rate - " + frameRate);
            }
        });
        // The player and musicHandler are created here, before any music path can run;
        // musicRunnable, onSeekComplete and the range listener all use them.
        mediaPlayer = new MediaPlayer();
        musicHandler = new Handler();
        mediaPlayer.setOnSeekCompleteListener(this);
        // Values arrive as Integer seconds. A range shorter than 5 seconds pauses playback and
        // shows a warning. Otherwise playback jumps to the new start, and prepareAudio builds the
        // trimmed and repeated file right away on the UI thread. Example: min 12 and max 15 give 3
        // and pause; min 12 and max 20 seek to 12,000 ms.
        rsbMusicRange.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar seekBar, Object minValue, Object maxValue) {
                SharedState.musicStart = (Integer) minValue;
                SharedState.musicEnd = (Integer) maxValue;
                Log.i("Seekbar Val", minValue + " - " + maxValue + " - " + SharedState.musicStart);

                if ((SharedState.musicEnd - SharedState.musicStart) < 5) {
                    mediaPlayer.pause();
                    Toast.makeText(NewPreviewActivity.this, "Audio must be more than 5 sec!", Toast.LENGTH_SHORT).show();
                } else {
                    mediaPlayer.start();
                    mediaPlayer.seekTo((Integer) minValue * 1000);
                    File trimFile = prepareAudio();
                    Log.e("Selected musicPath", "ffmpeg-" + SharedState.musicPath + " - " + trimFile.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Loops the preview music within the range. It fires range-length milliseconds after a seek;
     * if the player is still playing, it pauses it, and while musicPlaying is true it restarts and
     * seeks back to musicStart. That seek calls onSeekComplete, which posts this runnable again,
     * so the loop continues until the last slide clears musicPlaying.
     */
    final Runnable musicRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                Log.i("Runnable", "music in if");
                mediaPlayer.pause();

                if (SharedState.musicPlaying) {
                    mediaPlayer.start();
                    mediaPlayer.seekTo(SharedState.musicStart * 1000);
                }
            }
            Log.i("Runnable", "music =========" + imageIndex + " = " + imagePaths.length);
        }
    };

    /**
     * Shows imagePaths[imageIndex] and starts its transition; the end callback of the entrance
     * animation schedules the next call by posting slideThread. Once imageIndex is past the end of
     * the array, the lookup throws and the outer catch ends the chain. A path whose file doesn't
     * exist is skipped without advancing imageIndex or posting anything, so the chain also ends
     * there. A theme name that no branch matches ends it in the same way.
     */
    private void showNextImage() {
        try {
            // The empty-string prefix turns a null path into the text null rather than throwing
            // here.
            final File file = new File("" + imagePaths[imageIndex]);
            if (startFrameThread) {
                // The flag is cleared at once, so the capture chain starts once per
                // startVideoGeneration request; later captures come from frameThread reposting.
                handler.post(frameThread);
                startFrameThread = false;
            }
            // Only an existing file is shown and animated.
            if (file.exists()) {

                // Must run before loadImage, so that Glide decodes to the fitted size of this
                // image.
                computeImageSize(file.getAbsolutePath());
                // Reached through slideThread, this code is already on the UI thread. The runnable
                // keeps the load there either way, and an OutOfMemoryError from the load becomes a
                // toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadImage(photoimage, file.getAbsolutePath());
                        } catch (OutOfMemoryError error) {
                            Toast.makeText(NewPreviewActivity.this, "Picture too large", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            Toast.makeText(NewPreviewActivity.this, "load animation", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Slide theme. imageIndex advances before the animation starts, so the end
                // callback sees how many slides have been shown. photoimage slides in from the
                // left over animationDuration ms.
                if (currentAnimation.equals("Slide") == true) {
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.SlideInLeft);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        // Runs on the UI thread when the entrance ends, and the 1 s sleep blocks
                        // that thread first. The next slide is posted before the last-slide check,
                        // and the check then removes that post. The check must therefore stay
                        // after the post, or the chain would run past the end. On the last slide,
                        // the replay button appears, the music loop stops, frame capture stops
                        // and, in export mode, createVideo encodes what was captured.
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            // photoimage2 takes the same image and plays the exit animation, while
                            // photoimage waits for the next slide.
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.SlideOutRight);
                            outBuilder.duration(animationDuration);
                            // The exit waits displaySeconds times 900 ms; every other theme uses
                            // 800.
                            outBuilder.delay(displaySeconds * 900);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);

                } else if (currentAnimation.equals("Fade") == true) {
                    // Fade theme. It follows the same flow as Slide, with a 500 ms start delay, a
                    // 100 ms sleep at the end, and a FadeOut exit delayed by displaySeconds times
                    // 800 ms.
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.FadeIn);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.delay(500);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        // Same order as in Slide: post the next slide, then cancel it if this was
                        // the last one.
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            Log.e("length", imagePaths.length + "");
                            Log.e("count", imageIndex + "");
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.FadeOut);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);

                } else if (currentAnimation.equals("Bounce") == true) {
                    // Bounce theme. BounceIn enters with no start delay, and the exit is RollOut;
                    // everything else follows Fade.
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.BounceIn);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            Log.e("length", imagePaths.length + "");
                            Log.e("count", imageIndex + "");
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.RollOut);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);

                } else if (currentAnimation.equals("Zoom") == true) {
                    // Zoom theme. ZoomInUp enters with no start delay, and ZoomOutDown plays on
                    // photoimage2 after displaySeconds times 800 ms.
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.ZoomInUp);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.ZoomOutDown);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);

                } else if (currentAnimation.equals("Rotate") == true) {
                    // Rotate theme. It enters with RotateInUpLeft and leaves with
                    // RotateOutDownRight; only the techniques differ from Zoom.
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.RotateInUpLeft);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.RotateOutDownRight);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);

                } else if (currentAnimation.equals("Flip") == true) {
                    // Flip theme. FlipInX is the entrance and FlipOutY is the exit, with the usual
                    // 100 ms sleep and post-then-check order.
                    imageIndex++;

                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.FlipInX);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.FlipOutY);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);
                } else if (currentAnimation.equals("Rolling") == true) {
                    // Rolling theme. RollIn enters, and the exit is the same RollOut that Bounce
                    // uses.
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.RollIn);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.RollOut);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);

                } else if (currentAnimation.equals("Flash") == true) {
                    // Flash theme. The Flash technique serves both as the entrance, after a 500 ms
                    // delay, and as the exit on photoimage2.
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.Flash);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.delay(500);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.Flash);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);

                } else if (currentAnimation.equals("Wave") == true) {
                    // Wave theme. Wave enters with no delay, and the exit is TakingOff, the same
                    // exit that Shake uses.
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.Wave);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.TakingOff);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);
                } else if (currentAnimation.equals("Shake") == true) {
                    // Shake theme. Shake enters after a 500 ms delay, followed by the TakingOff
                    // exit.
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.Shake);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.delay(500);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.TakingOff);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);
                } else if (currentAnimation.equals("Random") == true) {
                    // Random theme. A new Random draws one of the ten entries in animations for
                    // each slide, and the entrance starts after a 500 ms delay. The exit is always
                    // FadeOut.
                    Random r = new Random();
                    int animationIndex = r.nextInt(animations.length);
                    imageIndex++;
                    YoYo.AnimationComposer animationBuilder = YoYo.with(animations[animationIndex]);
                    animationBuilder.duration(animationDuration);
                    animationBuilder.delay(500);
                    animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    animationBuilder.withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            loadImage(photoimage2, file.getAbsolutePath());
                            YoYo.AnimationComposer outBuilder = YoYo.with(Techniques.FadeOut);
                            outBuilder.duration(animationDuration);
                            outBuilder.delay(displaySeconds * 800);
                            outBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            outBuilder.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            outAnimator = outBuilder.playOn(photoimage2);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    currentAnimator = animationBuilder.playOn(photoimage);

                } else if (currentAnimation.equals("none")) {
                    // The name none has no entry in the theme list. This branch shows the image
                    // without animation and advances at once. Here the post comes after the
                    // last-slide check, so one more call follows the last slide and stops at the
                    // out-of-range lookup.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageIndex++;
                            if (imageIndex == imagePaths.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                SharedState.musicPlaying = false;
                                if (mediaPlayer != null)
                                    mediaPlayer.pause();
                                handler.removeCallbacks(slideThread);
                                handler.removeCallbacks(frameThread);
                                if (generateWhenDone)
                                    createVideo();
                            }
                            handler.postDelayed(slideThread, displaySeconds * 1000);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Any exception in this method, including the out-of-range index after the last slide,
            // is only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Deletes every entry listed in the Audios folder, which holds the trimmed and joined tracks
     * written by prepareAudio. Nothing happens when that path is not a directory.
     */
    private void deleteAudioFiles() {
        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "PhotoStoryMaker" + File.separator + "Audios"
                + File.separator;
        File imageFiles = new File(path);
        if (imageFiles.isDirectory()) {
            String[] children = imageFiles.list();
            for (int i = 0; i < children.length; i++) {
                Log.e("Delete", i + "");
                File file = new File(imageFiles, children[i]);
                if (file.exists()) file.delete();
            }
        }
    }

    /**
     * Deletes every entry in the Images folder, which holds the captured frames. Nothing happens
     * when the folder is absent.
     */
    private void deleteImageFiles() {
        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "PhotoStoryMaker" + File.separator + "Images"
                + File.separator;
        File imageFiles = new File(path);
        if (imageFiles.exists()) {
            File imageFile = new File(path);
            if (imageFile.isDirectory()) {
                String[] children = imageFile.list();
                for (int i = 0; i < children.length; i++) {
                    Log.e("Delete", i + "");
                    File file = new File(imageFile, children[i]);
                    if (file.exists()) file.delete();
                }
            }
        }
    }

    /**
     * Every seek on the player restarts playback here, whether it comes from a replay, a resume, a
     * range change or the loop itself.
     */
    @Override
    public void onSeekComplete(MediaPlayer player) {
        mediaPlayer.start();
        // A pending musicRunnable is replaced, so one loop check follows the latest seek.
        musicHandler.removeCallbacks(musicRunnable);
        musicHandler.postDelayed(musicRunnable, SharedState.musicEnd * 1000 - SharedState.musicStart * 1000);
    }

    public void createVideo() {
        // The animation-end callbacks call this on the UI thread; the audio trimming and the
        // encode run on a worker thread so the screen stays responsive.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread() {
                @Override
                public void run() {
                    createVideo();
                }
            }.start();
            return;
        }
        // Both commands read the frame sequence at 6.5 input frames per second and encode with
        // libx264 using the ultrafast preset and the chosen CRF. -y lets FFmpeg overwrite an
        // existing file of the same name.
        try {
            // The timestamp has one-second resolution, so the file is named PhotoStory_ followed
            // by the date and time pattern.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date now = new Date();
            String fileName = "PhotoStory_" + dateFormatter.format(now) + ".mp4";
            String[] cmd = new String[0];
            String outputPath = null;
            Log.e("CreateVideo", animationDuration + " - " + frameRate);
            if (SharedState.hasMusic) {
                double animationFrameRate = 6.5;
                // prepareAudio writes the trimmed and repeated track before the command is built,
                // so that file exists when FFmpeg starts. Its path is the second input, and
                // -shortest ends the output with whichever stream runs out first.
                File audioFile = prepareAudio();
                Log.e("TrimPath", audioFile.getAbsolutePath());
                cmd = new String[]{"-y", "-r", animationFrameRate + "", "-i", Environment.getExternalStorageDirectory().getPath() + File.separator + "PhotoStoryMaker" + File.separator + "Images" + File.separator + "image%d.jpg",
                        "-i", audioFile.getAbsolutePath(), "-strict", "experimental",
                        "-vcodec", "libx264", "-preset", "ultrafast",
                        "-crf", videoCrf,
                        "-shortest",
                        Environment.getExternalStorageDirectory().getPath() + File.separator + "PhotoStoryMaker" + File.separator + "Videos" + File.separator + fileName};
                outputPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "PhotoStoryMaker" + File.separator + "Videos" + File.separator + fileName;

            } else {
                cmd = new String[]{"-y", "-r", 6.5 + "", "-i", Environment.getExternalStorageDirectory().getPath() + File.separator + "PhotoStoryMaker" + File.separator + "Images" + File.separator + "image%d.jpg",
                        "-strict", "experimental",
                        "-vcodec", "libx264", "-preset", "ultrafast",
                        "-crf", videoCrf,
                        Environment.getExternalStorageDirectory().getPath() + File.separator + "PhotoStoryMaker" + File.separator + "Videos" + File.separator + fileName};
                outputPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "PhotoStoryMaker" + File.separator + "Videos" + File.separator + fileName;

            }
            // Stored for runFfmpegCommand, which uses it for the media scan and passes it to the
            // share screen.
            videoPath = outputPath;
            for (int a = 0; a < cmd.length; a++) {
                Log.e("Command", cmd[a]);
            }
            if (cmd.length != 0) {
                runFfmpegCommand(cmd);
            } else {
                Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    private void runFfmpegCommand(String[] command) {
        try {
            // FFmpeg.execute runs synchronously and returns only when encoding ends. Here it is
            // reached on the worker thread that createVideo starts, so the screen stays responsive
            // during the encode. A return of 0 means success and 255 means the run was
            // cancelled. Any other value is a failure.
            int ffmpegResult = FFmpeg.execute(command);
            if (ffmpegResult == 0) {
                Log.i("mobile-ffmpeg", "Command execution completed successfully.");
                Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                // This method runs on the worker thread, so the toast has to go through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(NewPreviewActivity.this, "Video created successfully!");
                    }
                });
                // Two scans run: one of the storage root, whose result is only logged, and one of
                // the new video with its mp4 type, so that it enters the media store.
                MediaScannerConnection.scanFile(this,
                        new String[]{Environment.getExternalStorageDirectory().toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                MediaScannerConnection.scanFile(this, new String[]{videoPath}, new String[]{"video/mp4"}, null);
                // Frames and audio files are removed only after a successful encode. On a failed
                // run they stay on disk until the next start or export clears the folders.
                deleteImageFiles();
                deleteAudioFiles();
                // The share screen receives the output path as videoUrl and this activity
                // finishes. The music state is then cleared, so the next project starts without a
                // track.
                Intent in = new Intent(this, ShareVideoActivity.class);
                in.putExtra("videoUrl", videoPath);
                startActivity(in);
                finish();
                SharedState.musicPath = "";
                SharedState.hasMusic = false;
            } else if (ffmpegResult == 255) {
                Log.i("mobile-ffmpeg", "Command execution cancelled by user.");
            } else {
                Log.i("mobile-ffmpeg", String.format("Command execution failed with rc=%d and the output below.", ffmpegResult));
                Config.printLastCommandOutput(Log.INFO);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Restores music when SharedState asks for it through resumeMusic. That flag is cleared at
     * once, so the restore happens on a single resume. The range bar is set back to the stored
     * values, and a new player starts at musicStart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both flags must be true; hasMusic alone does not restart playback here.
        if (SharedState.hasMusic && SharedState.resumeMusic) {
            SharedState.resumeMusic = false;
            SharedState.musicPlaying = true;
            llAddMusic.setVisibility(View.VISIBLE);
            rsbMusicRange.setAbsoluteRange(0, SharedState.musicLength);
            rsbMusicRange.setSelectedMinValue(SharedState.musicStart);
            rsbMusicRange.setSelectedMaxValue(SharedState.musicEnd);
            Log.e("Selected musicPath", "resume" + SharedState.musicPath + " - " + SharedState.musicLength + " + " + SharedState.musicStart + " - " + SharedState.musicEnd);
            try {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setDataSource(SharedState.musicPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.seekTo(SharedState.musicStart * 1000);
                // The seek started above later calls onSeekComplete, which replaces this post with
                // its own.
                musicHandler.postDelayed(musicRunnable, SharedState.musicEnd * 1000 - SharedState.musicStart * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Trims the selected music to the chosen range and repeats it to cover the whole slideshow.
    public File prepareAudio() {
        // Old audio files are deleted first, so afterwards the Audios folder holds only the files
        // that this call writes.
        deleteAudioFiles();
        File outputFile = new File("");
        // The range comes from SharedState in whole seconds.
        int startTime = SharedState.musicStart;
        int endTime = SharedState.musicEnd;

        AudioTrimmer.ProgressListener listener = new AudioTrimmer.ProgressListener() {
            @Override
            public boolean onProgress(double fractionComplete) {
                return true;
            }
        };

        try {
            // Load the sound file
            AudioTrimmer trimmer = AudioTrimmer.open(SharedState.musicPath, listener);
            // A null trimmer leaves sample rate and channels at 0, and the original track is then
            // returned below.
            int sampleRate = 0;
            if (trimmer != null)
                sampleRate = trimmer.getSampleRate();
            int channels = 0;
            if (trimmer != null)
                channels = trimmer.getChannels();

            // The start and end seconds go through TimeConverter.convert with the sample rate and
            // channel count of the track. Their difference is the length that saveTrimmed
            // receives.
            int startFrame = TimeConverter.convert(startTime,
                    sampleRate,
                    channels);
            int endFrame = TimeConverter.convert(endTime,
                    sampleRate,
                    channels);
            int duration = endFrame - startFrame;

            // Save the selected part of the sound file
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
            Date now = new Date();
            String fileName = "PhotoStoryAudio_" + dateFormatter.format(now) + ".mp3";
            File trimFile = trimmer == null ? null : trimmer.saveTrimmed(new File(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "PhotoStoryMaker" + File.separator + "Audios"
                    + File.separator + fileName), startFrame, duration);

            // Without a trimmed file, or without a Uri for it, the untrimmed original is returned,
            // and the export then uses the whole track as it is.
            if (trimFile == null || trimFile.equals("")) {
                return new File(SharedState.musicPath);
            }
            Uri trimFileUri = AppUtils.getFileUri(NewPreviewActivity.this, trimFile);
            if (trimFileUri == null) {
                return new File(SharedState.musicPath);
            }
            // The duration is read back from the trimmed file itself and truncated to whole
            // seconds.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(NewPreviewActivity.this, trimFileUri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            long durationMillis = Long.parseLong(time);
            long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);
            // Seconds of audio needed: the image count times (animation seconds + 1) for 1 to 4 s,
            // and times 6 for any other duration. Example: 5 images at 2000 ms need 15 s.
            int totalDuration = 0;
            int totalImages = 0;
            if (animationDuration == 1000) {
                totalImages = imageItems.size() * 2;
                totalDuration = totalImages;
            } else if (animationDuration == 2000) {
                totalImages = imageItems.size() * 3;
                totalDuration = totalImages;
            } else if (animationDuration == 3000) {
                totalImages = imageItems.size() * 4;
                totalDuration = totalImages;
            } else if (animationDuration == 4000) {
                totalImages = imageItems.size() * 5;
                totalDuration = totalImages;
            } else {
                totalImages = imageItems.size() * 6;
                totalDuration = totalImages;
            }
            // Copies needed to cover totalDuration. 15 s of slides over a 4 s clip gives 15 / 4 =
            // 3, and the loop below adds one more copy for 16 s, which -shortest later cuts down
            // to the video. A clip that reads as 0 s keeps repeatCount at 1, which gives 2 copies.
            int repeatCount = 1;
            if (durationSeconds != 0)
                repeatCount = (int) (totalDuration / durationSeconds);

            // The list repeats the same trimmed file repeatCount + 1 times, in play order.
            List<File> audiosList = new ArrayList<>();
            for (int i = 0; i < repeatCount + 1; i++) {
                audiosList.add(trimFile);
            }

            SimpleDateFormat dateFormatterAudio = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
            Date nowAudio = new Date();
            // The New prefix keeps the joined file apart from the trimmed file in the same folder.
            String newAudioFile = "NewPhotoStoryAudio_" + dateFormatterAudio.format(nowAudio) + ".mp3";
            outputFile = new File(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "PhotoStoryMaker" + File.separator + "Audios"
                    + File.separator + newAudioFile);

            // The joined file is what this method returns, and createVideo passes it to FFmpeg as
            // the audio input.
            concatAudio(outputFile, audiosList);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return outputFile;
    }


    /**
     * Writes the raw bytes of each listed file into newSoundFile in list order, 1024 bytes at a
     * time. The MP3 files are joined byte for byte with no re-encoding. An IOException stops the
     * copy, and the finally block still flushes and closes the output.
     */
    private void concatAudio(File newSoundFile, List<File> audiosList) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fos = new FileOutputStream(newSoundFile);
            fis = new FileInputStream(newSoundFile);
            for (File f : audiosList) {
                int count;

                // Files that don't exist are skipped without an error.
                if (f.exists()) {
                    FileInputStream fis1 = new FileInputStream(f);
                    SequenceInputStream sis = new SequenceInputStream(fis, fis1);
                    byte[] buf = new byte[1024];
                    try {
                        while ((count = fis1.read(buf)) != -1) {
                            fos.write(buf, 0, count);
                        }
                    } finally {
                        fis1.close();
                        sis.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }

                if (fis != null)
                    fis.close();

            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the preview again from the first image with the current theme, and restarts the music
     * at the range start. It leaves generateWhenDone unchanged.
     */
    @OnClick
    void rePlayVideo() {
        ivVideoReplay.setVisibility(View.GONE);
        if (currentAnimator != null) currentAnimator.stop(true);
        if (outAnimator != null) outAnimator.stop(true);
        photoimage.setImageBitmap(null);
        photoimage2.setImageBitmap(null);

        // The player is reset and reloaded from the stored path. The seek below leads to
        // onSeekComplete, which replaces the loop timer posted here.
        if (SharedState.hasMusic && SharedState.musicPath != null) {
            musicHandler.postDelayed(musicRunnable, SharedState.musicEnd * 1000 - SharedState.musicStart * 1000);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(SharedState.musicPath);
                mediaPlayer.prepare();
                SharedState.musicPlaying = true;
                mediaPlayer.start();
                mediaPlayer.seekTo(SharedState.musicStart * 1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        imageIndex = 0;
        handler.removeCallbacks(slideThread);
        currentAnimation = selectedAnimation;
        handler.postDelayed(slideThread, 20);
    }

    /**
     * Stops both chains and the music loop before releasing the player, so that no pending
     * runnable calls the released player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // frameIndex is static, so it is reset here for the next instance of this screen.
        frameIndex = 0;
        handler.removeCallbacks(slideThread);
        handler.removeCallbacks(frameThread);
        musicHandler.removeCallbacks(musicRunnable);
        mediaPlayer.release();
        // The activity is already destroyed here, so the clear goes through the application
        // context that loadImage uses.
        if (lastImageView != null) {
            Glide.with(getApplicationContext()).clear(lastImageView);
        }
    }

    /**
     * Stops the slide and frame chains and resets the frame counter before the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(slideThread);
        handler.removeCallbacks(frameThread);
        frameIndex = 0;
        finish();
    }

    /**
     * Restarts the slideshow from the first image in export mode. The watermark and overlay are
     * shown, and the progress dialog blocks input before capture begins. Old frames are deleted
     * and both counters reset, so the frames are numbered from 0. The flags are set after posting
     * slideThread with a 100 ms delay; since this code runs on the main thread, they are set
     * before the first showNextImage reads them.
     */
    void startVideoGeneration() {

        // FIT_XY stretches each image to fill its view for the whole export.
        photoimage.setScaleType(ImageView.ScaleType.FIT_XY);
        photoimage2.setScaleType(ImageView.ScaleType.FIT_XY);
        watermark_img.setScaleType(ImageView.ScaleType.FIT_XY);
        ivVideoReplay.setVisibility(View.GONE);
        watermark_img.setVisibility(View.VISIBLE);
        dialog_lay.setVisibility(View.VISIBLE);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (currentAnimator != null) currentAnimator.stop(true);
        if (outAnimator != null) outAnimator.stop(true);
        handler.removeCallbacks(slideThread);
        handler.removeCallbacks(frameThread);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoimage.setImageBitmap(null);
                photoimage2.setImageBitmap(null);
            }
        });

        // Deleting the old frames before capture keeps the image%d.jpg sequence limited to this
        // run.
        deleteImageFiles();
        imageIndex = 0;
        frameIndex = 0;
        handler.postDelayed(slideThread, 100);
        startFrameThread = true;
        generateWhenDone = true;
    }

    /**
     * Stops the preview and opens GridActivity with the same items. This activity is not finished.
     */
    @OnClick
    void rearrangeGrid() {
        Log.e("Selected musicPath", "call rearrange" + SharedState.musicPath + " - " + SharedState.musicLength + " + " + SharedState.musicStart + " - " + SharedState.musicEnd);
        if (currentAnimator != null) currentAnimator.stop(true);
        if (outAnimator != null) outAnimator.stop(true);
        handler.removeCallbacks(slideThread);
        Intent intent = new Intent(this, GridActivity.class);
        intent.putExtra("ImageArr", imageItems);
        startActivity(intent);
    }

    /**
     * Opens MainActivity and finishes this screen. The playback chains and the player are left for
     * onDestroy to stop.
     */
    @OnClick
    void goBack() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Lets the user set animationDuration in whole seconds, from 1 second up, with seek bar
     * progress p meaning p + 1 seconds. The bar opens at the current value; for example, 2000 ms
     * gives progress 1. Done stores the seconds times 1000 and restarts the preview from the first
     * image. Cancel changes nothing.
     */
    @OnClick
    void popupDuration() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_duration, null);
        dialogBuilder.setView(dialogView);

        TextView dialogTextSlow = dialogView.findViewById(R.id.tvDurationSlow);
        TextView dialogTextFast = dialogView.findViewById(R.id.tvDurationFast);

        ViewUtils.applyRegularFont(this, dialogTextSlow);
        ViewUtils.applyRegularFont(this, dialogTextFast);

        AppCompatSeekBar seekbar = dialogView.findViewById(R.id.seekbarDuration);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int selectedSeconds = 0;


            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: progress 3 means 4 seconds, which Done turns into 4000 ms.
                selectedSeconds = i + 1;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // durationSeconds changes when a drag ends. Pressing Done without dragging keeps
                // the current duration, set below.
                durationSeconds = selectedSeconds;
            }
        });
        // setProgress triggers onProgressChanged, but the next line sets durationSeconds from
        // animationDuration. Opening the dialog and pressing Done without a drag therefore keeps
        // the current value.
        seekbar.setProgress(((animationDuration / 1000) - 1));
        durationSeconds = animationDuration / 1000;

        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.textColor));
        ViewUtils.applyFont(this, tv);
        tv.setText("Set duration for animation");
        tv.setPadding(64, 32, 120, 8);
        dialogBuilder.setCustomTitle(tv);

        // The restart matches a theme change: both animations stop, both views clear, the index
        // returns to 0 and slideThread is posted after 20 ms.
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.e("Progress", durationSeconds + "");
                animationDuration = durationSeconds * 1000;
                if (currentAnimator != null) currentAnimator.stop(true);
                if (outAnimator != null) outAnimator.stop(true);
                photoimage.setImageBitmap(null);
                photoimage2.setImageBitmap(null);
                imageIndex = 0;
                handler.removeCallbacks(slideThread);
                currentAnimation = selectedAnimation;
                handler.postDelayed(slideThread, 20);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog durationDialog = dialogBuilder.create();
        durationDialog.show();
    }

    /**
     * Dismisses the export dialog and stops the music. reset leaves the player idle, and onResume
     * rebuilds it only when SharedState.resumeMusic is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Only a playing player is stopped and reset; a paused one is left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * Reads only the image bounds, without decoding pixels, and fits the image inside a square of
     * side screenWidth while keeping its aspect ratio. Example: on a 1080-pixel screen, a 4000 x
     * 3000 photo has aspect 1.33 and gets 1080 x 810, and a 3000 x 4000 photo gets 810 x 1080.
     */
    private void computeImageSize(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // An aspect above 1 means landscape, so the width fills the square; a portrait or square
        // image fills the height instead.
        float aspect = (float) bounds.outWidth / (float) bounds.outHeight;
        float rWidth = screenWidth, rHeight = screenWidth;
        if (aspect > 1) {
            rHeight = rWidth / aspect;
        } else {
            rWidth = rHeight * aspect;
        }
        imageWidth = (int) rWidth;
        imageHeight = (int) rHeight;
    }

    /**
     * Loads the file asynchronously through Glide with the application context, decoding to
     * imageWidth by imageHeight, so computeImageSize has to run first for the same file. The view
     * is recorded so that onDestroy can clear its request.
     */
    public void loadImage(ImageView mImg, String imgPth) {
        lastImageView = mImg;

        // override makes Glide decode to the fitted size rather than the full resolution of the
        // file.
        RequestOptions options = new RequestOptions().override(imageWidth, imageHeight);
        Glide.with(getApplicationContext()).load(new File(imgPth)).apply(options).into(mImg);

    }

}
