/*
 * Lets the user trim the video named by the launching intent's "path" extra, then shrinks the
 * trimmed clip with ffmpeg and opens the result in VideoPlayActivity. When the trimmer returns,
 * getResult copies the clip into a hidden folder on external storage and checks free space. It
 * then reads the clip's size and duration and builds an ffmpeg command that crops and scales to
 * 320x240. The ffmpeg callbacks share newPath, outputPath, checkVal and nextPercent with
 * getResult: they use them to drive the arc progress bar, delete the copy and start playback.
 * onCreate starts loading the ffmpeg binary before any trim result can arrive.
 */
package com.valteza.glitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoCompressAndLimitActivity extends Activity implements OnTrimVideoListener {
    String path = "";
    private K4LVideoTrimmer mVideoTrimmer;
    Uri videoUri;
    /**
     * Passed to the trimmer as its maximum clip length.
     */
    int duration = 28;
    RelativeLayout progressLay;
    String outputPath = "";
    String newPath = "";
    /**
     * Free space on external storage in whole megabytes, refreshed on each trim result.
     */
    long megAvailable;
    MediaMetadataRetriever retriever;
    /**
     * checkData is 1 only after the metadata retriever opened newPath; videowidth and videoheight
     * are its reported frame size.
     */
    int checkData = 0, videowidth, videoheight;
    private static final String TAG = "VideoCompress";
    FFmpeg ffmpeg;
    String ffmpegCommand;
    ArcProgress progress;
    MediaRecorder mediaRecorder;
    int width, height;
    /**
     * nextPercent is the next whole percentage the progress bar may jump to, and videoDuration is
     * the clip length in milliseconds read from metadata.
     */
    double nextPercent = 1, videoDuration = 0.0;
    int percent = 1;
    /**
     * One hundredth of videoDuration, so elapsed milliseconds divided by it gives a percentage.
     */
    double checkVal = 0.0;
    File mydir;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        // The leading dot in the folder name hides it from most media scanners; every intermediate
        // and output file is written here.
        mydir = new File(Environment.getExternalStorageDirectory() + "/.GlitchVideos/");
        if (!mydir.exists()) {
            mydir.mkdirs();
        } else {
            Log.d("error", "dir. already exists");
        }
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
        // Must run before the trimmer is configured below, because it is what assigns
        // mVideoTrimmer and the progress views.
        initialize();

        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            // Both path and videoUri come from the same "path" extra; path is replaced with the
            // trimmed clip's URI later.
            path = extraIntent.getStringExtra("path");
            videoUri = Uri.parse(extraIntent.getStringExtra("path"));
        }

        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(duration);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setVideoURI(videoUri);
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @SuppressWarnings("deprecation")
    public void initialize() {

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        progressLay = (RelativeLayout) findViewById(R.id.progress_layout);
        progress = (ArcProgress) findViewById(R.id.arc_progress);

        // The progress views stay hidden until ffmpeg starts, and onBackPressed treats their
        // visibility as "encoding in progress".
        progressLay.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);

    }

    @Override
    public void getResult(final Uri uri) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Free space is block size times available blocks; the long cast comes before the
                // multiply so 4096-byte blocks times 10,000,000 blocks does not overflow int. That
                // product, 40,960,000,000 bytes, becomes 39062 MB.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                @SuppressWarnings("deprecation")
                long bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
                megAvailable = bytesAvailable / (1024 * 1024);

                path = "" + uri;
                // The trimmed clip is copied to a fixed name in the app folder. If that copy fails,
                // the trimmer output path is used directly instead.
                try {
                    InputStream is = new FileInputStream(path);
                    File f2 = new File(mydir, "glitch_trim_video.mp4");
                    storeFile(is, f2);
                    newPath = f2.getPath();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    newPath = path;
                }
                File file = new File(newPath);
                // Integer division drops the fraction, so a clip under 1 MB counts as 0 and passes
                // the check whenever at least 1 MB is free.
                long megLen = file.length() / (1024 * 1024);
                Log.e("CompressActivity", "Available MB : " + megAvailable + "    " + megLen);

                if ((megAvailable) > megLen) {
                    try {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(newPath);
                        checkData = 1;
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                        releaseRetriever();
                        checkData = 0;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        releaseRetriever();
                        checkData = 0;
                    }

                    // A file that can't be opened leaves checkData at 0 and is reported once, in the
                    // else below. Metadata that is missing or not numeric throws, and that case is
                    // reported as an unsupported file.
                    if (checkData == 1) {
                        try {
                            videowidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            videoheight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            videoDuration = Double.parseDouble(time);
                            checkVal = videoDuration / 100;
                            Log.e("Video Duration", "" + videoDuration + "   " + checkVal);

                            Log.e("VideoDime", videowidth + "   " + videoheight);

                            // Released here because only metadata is needed and ffmpeg opens the
                            // file on its own.
                            retriever.release();

                            // A fixed name, so each run replaces the previous output, which the -y
                            // flag allows without prompting.
                            outputPath = new File(mydir, "glitch_video.mp4").getPath();

                            // Portrait frames are cropped to a width-by-width square, which
                            // ffmpeg's crop filter centres by default. For 720x1280 that is
                            // crop=720:720, and the result is then scaled to 320x240.
                            if (videoheight > videowidth) {
                                Log.e("VideoDime", "Cropping");
                                ffmpegCommand = "-y -i " + newPath + " -strict experimental -filter:v crop=" + videowidth + ":" + videowidth + " -c:a copy -s 320x240 -r 25 -b:v 500k -minrate 500k -maxrate 500k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + outputPath;
                            } else if (videowidth == 1280 && videoheight == 720) {
                                Log.e("VideoDime", "Cropping1");
                                ffmpegCommand = "-y -i " + newPath + " -strict experimental -filter:v crop=" + videoheight + ":" + videoheight + " -c:a copy -s 320x240 -r 25 -b:v 500k -minrate 500k -maxrate 500k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + outputPath;
                            } else if (videoheight == 1080 && videowidth == 1920) {
                                Log.e("VideoDime", "Cropping2");
                                ffmpegCommand = "-y -i " + newPath + " -strict experimental -filter:v crop=" + videoheight + ":" + videoheight + " -c:a copy -s 320x240 -r 25 -b:v 500k -minrate 500k -maxrate 500k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + outputPath;
                            } else {
                                Log.e("VideoDime", "Compressing");
                                // Other landscape sizes get a crop equal to the full frame, so the
                                // picture is only scaled to 320x240 and re-encoded.
                                ffmpegCommand = "-y -i " + newPath + " -strict experimental -filter:v crop=" + videowidth + ":" + videoheight + " -c:a copy -s 320x240 -r 25 -b:v 500k -minrate 500k -maxrate 500k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + outputPath;
                            }

                            // ffmpeg takes the arguments as an array, so the command is cut at
                            // each single space.
                            String[] command = ffmpegCommand.split(" ");
                            if (command.length != 0) {
                                execFFmpegBinary(command);
                            } else {
                                Toast.makeText(VideoCompressAndLimitActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            // Reached when a metadata value is missing or not a number; the
                            // activity closes after the toast.
                            releaseRetriever();
                            Toast.makeText(VideoCompressAndLimitActivity.this, "File is not Supported", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    } else {
                        Toast.makeText(VideoCompressAndLimitActivity.this, "File is Corrupted", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else {
                    // Unlike the other failures, this one leaves the activity open so the user can
                    // trim again after freeing space.
                    Toast.makeText(VideoCompressAndLimitActivity.this, "Space is not enough in your device." +
                            "Please delete some files to edit this Video", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /** Releases the metadata retriever when its file can't be read, so it isn't left open. */
    private void releaseRetriever() {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAction() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The binary must be loaded before execute can run a command; if the device cannot run it,
     * either path shows the dialog that closes the activity.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Runs the prepared arguments and maps each ffmpeg callback onto the progress views, the
     * playback screen or an error toast.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "Failure command : ffmpeg " + s);
                    // Hiding the progress layout lets the back button work again after a failed
                    // run.
                    progressLay.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    Toast.makeText(VideoCompressAndLimitActivity.this, "File is not supported.Please Select other File", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "Succes " + s);
                    // The percentage from onProgress can fall short of the end, so success forces
                    // the bar to 100.
                    progress.setProgress(100);

                    try {
                        // Deletes the input given to ffmpeg: the copied trim, or the trimmer's own
                        // file when copying failed.
                        File file = new File(newPath);
                        file.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Intent i = new Intent(VideoCompressAndLimitActivity.this, VideoPlayActivity.class);
                    i.putExtra("path", outputPath);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so back from the
                    // player does not return to this screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                    finish();
                }

                @Override
                public void onProgress(String s) {
                    Log.e(TAG, "Progress command : ffmpeg " + s);
                    try {
                        String time = "" + s;
                        int index1 = time.indexOf("time");
                        int index2 = time.indexOf("bitrate");
                        // Only progress lines that contain both "time" and "bitrate" are parsed;
                        // any other ffmpeg output, or a parse error, leaves the bar unchanged.
                        if (index1 > 0 && index2 > 0) {
                            String sub1 = time.substring(index1, index2);
                            String finalString = sub1.trim().substring(11, 16).toString().trim();
                            System.out.println("time from command  " + finalString);

                            String[] splitTime = finalString.split("\\.");

                            // ffmpeg reports progress as "time=HH:MM:SS.cc"; substring(11, 16) of
                            // the "time=..." slice keeps "SS.cc", so only the seconds field is
                            // read. Example: "time=00:00:12.40 " gives "12.40", split into 12 and
                            // 40 hundredths, and timeVal = 12*1000 + 40*10 = 12400 ms. Minutes and
                            // hours are dropped, so past one minute the value wraps back.
                            double timeVal = Integer.parseInt(splitTime[0]) * 1000 + Integer.parseInt(splitTime[1]) * 10;
                            System.out.println("time in double  " + timeVal);
                            System.out.println("video duration breakage in 100  " + checkVal);
                            // The bar only moves when the parsed time reaches the next one-percent
                            // step. checkVal is one hundredth of the duration in milliseconds, so
                            // for a 20000 ms clip checkVal is 200, and with nextPercent = 3 the bar
                            // waits until timeVal reaches 600.
                            double breakDuration = checkVal * nextPercent;
                            System.out.println("break time after multiplication  " + breakDuration);
                            if (timeVal >= breakDuration) {
                                // The new percentage is elapsed time over one percent of the
                                // duration; nextPercent is then set one step past it so the same
                                // percentage is not applied again.
                                percent = (int) (timeVal / checkVal);
                                progress.setProgress(percent);
                                nextPercent = percent + 1;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressLay.setVisibility(View.VISIBLE);
                    progressLay.setEnabled(true);
                    progress.setVisibility(View.VISIBLE);
                    // The bar starts at 1, matching the initial nextPercent, so the first update
                    // needs at least one percent of the duration.
                    progress.setProgress(1);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * The dialog cannot be dismissed with back, and its only button closes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(VideoCompressAndLimitActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoCompressAndLimitActivity.this.finish();
                    }
                })
                .create()
                .show();

    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the progress layout is shown, so the user cannot leave during
        // encoding. Otherwise the activity finishes.
        if (progressLay.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Copies the whole stream through a 1 KB buffer and always closes both streams. A read or
     * write error is logged and thrown on, so the caller does not use the partly written file.
     */
    private void storeFile(InputStream in, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 only at end of stream; each pass writes only the len bytes just
            // read, so a short last block is not padded.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
