/*
 * Plays a VAST video creative full-screen with MediaPlayer and fires the VAST tracking URLs.
 * createContentView stores the VAST model and builds an AdView whose SurfaceView starts playback
 * once its surface exists. onPrepared fits the surface to the video, starts playback, seeks to any
 * saved position and fires impressions once. It then starts two timers: one fires the start and
 * quartile events, and one ends the activity with error URLs if the position stops advancing.
 * Completion fires COMPLETE once, and player errors fire the error URLs and finish. Pause, destroy
 * and finish all call clean, which releases the player and cancels both timers.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.solrefen.android.adsdk.R;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.rendering.models.DismissingAdEventWrapper;
import com.solrefen.android.adsdk.ads.rendering.vast.VASTController;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTAdEvent;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTModel;
import com.solrefen.android.adsdk.ads.rendering.vast.processor.HttpTools;
import com.solrefen.android.adsdk.ads.utils.GraphicUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Video activity implemented by MediaPlayer
 *
 */
public class VideoActivityMediaPlayer extends AdActivity implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Both timers tick every 250 ms.
     */
    private static final long QUARTILE_TIMER_INTERVAL = 250L;
    private static final long VIDEO_PROGRESS_TIMER_INTERVAL = 250L;
    private Timer mTrackingEventTimer;
    private Timer mStartVideoProgressTimer;  //used for video progress checking
    /**
     * A sliding window of recent playback positions, recreated each time the progress timer
     * starts.
     */
    private LinkedList<Integer> mVideoProgressTracker = null;
    /**
     * The check runs when 19 samples are held. Sampled 250 ms apart, the first and last of those
     * are 4.5 s apart.
     */
    private final int mMaxProgressTrackingPoints = 20; // 20 timer firings (250ms = 5 secs)
    private SurfaceView surfaceView;
    /**
     * Filled by onVideoSizeChanged. They stay zero until then, which makes calculateAspectRatio
     * skip resizing.
     */
    private int mVideoWidth, mVideoHeight;
    /**
     * Screen size in pixels, read from display metrics in the AdView constructor.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Makes impressions fire once per activity, even when onPrepared runs again for a recreated
     * player.
     */
    private boolean mIsProcessedImpressions = false;
    /**
     * Set in onCompletion. It blocks a second COMPLETE and stops the quartile timer from
     * restarting.
     */
    private boolean mIsCompleted = false;
    /**
     * Set by onError so a completion that comes later does not fire COMPLETE.
     */
    private boolean mIsPlayBackError = false;
    /**
     * Saved by cleanUpMediaPlayer when it stops a playing player, and restored by the seek in
     * onPrepared.
     */
    private int mCurrentVideoPosition;
    /**
     * Index of the next quartile event, 0 to 3, ending at 4. It is never reset, so a restarted
     * timer does not repeat events already fired.
     */
    private int mQuartile = 0;
    private VASTModel vastModel = null;
    /**
     * Read from the VAST model in the AdView constructor, and looked up by processEvent.
     */
    private Map<VASTAdEvent, List<String>> mTrackingEventMap;

    private MediaPlayer mediaPlayer;

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public VideoActivityMediaPlayer() {
        super(AdType.VIDEO);
    }

    /**
     * The player is created only once and is reused until cleanUpMediaPlayer sets it to null. A
     * failure here, such as a file the player cannot open, is handled like a player error.
     */
    public void play(@NonNull SurfaceView surfaceView, @NonNull Uri uri) {
        try {
            if(mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(
                        surfaceView.getContext(), uri, surfaceView.getHolder());
            }

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
            // The player may still be null if create failed. onError does not use its first
            // argument, so the failure is handled the same way either way.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * handles being ready/prepared for playback to being
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d("entered onPrepared called --(MediaPlayer callback) ....about to play");
        // Uses the size reported by onVideoSizeChanged. If none has arrived, the surface keeps its
        // MATCH_PARENT size.
        calculateAspectRatio();

        mediaPlayer.start();

        startVideoProgressTimer();

        Logger.d("current location in video:" + mCurrentVideoPosition);
        // The position is 0 on first play. After the player was released and recreated, this
        // resumes where cleanUpMediaPlayer stopped it.
        mediaPlayer.seekTo(mCurrentVideoPosition);

        if (!mIsProcessedImpressions) {
            processImpressions();
        }

        startQuartileTimer();
    }

    /**
     * starts a timer that triggers event processing at quartile points
     */
    private void startQuartileTimer() {
        Logger.d("entered startQuartileTimer");
        // Cancels any earlier timer so only one quartile timer runs when onPrepared repeats.
        stopQuartileTimer();

        if (mIsCompleted) {
            Logger.d("ending quartileTimer becuase the video has been replayed");
            return;
        }

        // Read once on the main thread. A duration of 0 makes the division below throw, which the
        // catch treats like a failed player.
        final int videoDuration = mediaPlayer.getDuration();
        mTrackingEventTimer = new Timer();
        mTrackingEventTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        int percentage;
                        try {
                            int curPos = mediaPlayer.getCurrentPosition();

                            // A position of 0 is treated as unknown, so START fires only once the
                            // player reports a nonzero position.
                            if (curPos == 0) {
                                return; // 0 returned means we cannot get the current position...
                            }
                            // Integer percent of playback. For example, 5100 ms of a 20000 ms
                            // video gives 25.
                            percentage = 100 * curPos / videoDuration;

                        } catch (Exception e) {
                            Logger.w("mediaPlayer.getCurrentPosition exception: " + e.getMessage());
                            // Take action as the timer is working on a player that has gone bad.
                            cancel();
                            return;
                        }
                        // start
                        if (percentage >= 25 * mQuartile) {
                            if (mQuartile == 0) {
                                Logger.i("Video at start: (" + percentage + "%)");
                                processEvent(VASTAdEvent.START);
                            } else if (mQuartile == 1) {
                                Logger.i("Video at first quartile: (" + percentage + "%)");
                                processEvent(VASTAdEvent.FIRST_QUARTILE);
                            } else if (mQuartile == 2) {
                                Logger.i("Video at midpoint: (" + percentage + "%)");
                                processEvent(VASTAdEvent.MID_POINT);
                            } else if (mQuartile == 3) {
                                Logger.i("Video at third quartile: (" + percentage + "%)");
                                processEvent(VASTAdEvent.THIRD_QUARTILE);
                                // No timer is needed past the third quartile, because COMPLETE
                                // comes from onCompletion.
                                stopQuartileTimer();
                            }
                            mQuartile++;
                        }
                    }
                },
                0,
                QUARTILE_TIMER_INTERVAL
        );
    }

    /**
     * Performs an approximate aspect ratio calculation and sets the surface
     * size, letterboxing as necessary
     */
    private void calculateAspectRatio() {
        Logger.d("entered calculateAspectRatio");
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            Logger.w("mVideoWidth or mVideoHeight is 0, skipping calculateAspectRatio");
            return;
        }
        Logger.d("calculating aspect ratio");

        // Scales by the smaller ratio so the video fits inside the screen. For example, a 1280x720
        // video on a 1080x1920 screen gives 0.84375 and 2.67. The surface becomes 1080x607,
        // centred, with black bars from the container background.
        double widthRatio = 1.0 * mScreenWidth / mVideoWidth;
        double heightRatio = 1.0 * mScreenHeight / mVideoHeight;
        double scale = Math.min(widthRatio, heightRatio);
        int surfaceWidth = (int) (scale * mVideoWidth);
        int surfaceHeight = (int) (scale * mVideoHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);
        params.gravity = Gravity.CENTER;

        surfaceView.setLayoutParams(params);
        // Sizes the surface buffer to match the new layout size.
        surfaceView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);

        Logger.d(" screen size: " + mScreenWidth + "x" + mScreenHeight);
        Logger.d(" video size:  " + mVideoWidth + "x" + mVideoHeight);
        Logger.d(" widthRatio:   " + widthRatio);
        Logger.d(" heightRatio:   " + heightRatio);
        Logger.d("surface size: " + surfaceWidth + "x" + surfaceHeight);
    }

    private void startVideoProgressTimer() {
        Logger.d("entered startVideoProgressTimer");

        mStartVideoProgressTimer = new Timer();
        mVideoProgressTracker = new LinkedList<>();

        mStartVideoProgressTimer.schedule(new TimerTask() {

            // 19, one less than the tracking point count.
            int maxAmountInList = mMaxProgressTrackingPoints - 1;

            @Override
            public void run() {
                // The player is null after cleanUpMediaPlayer, and then the task does nothing.
                if (mediaPlayer == null) {
                    return;
                }

                // Compares positions only once the window holds its full count.
                if (mVideoProgressTracker.size() == maxAmountInList) {

                    int firstPosition = mVideoProgressTracker.getFirst();
                    int lastPosition = mVideoProgressTracker.getLast();

                    // Progress drops the oldest sample so the window slides. An equal or lower
                    // last position counts as a hang.
                    if (lastPosition > firstPosition) {
                        Logger.v("video progressing (position:" + lastPosition + ")");
                        // Remove the head of the list
                        mVideoProgressTracker.removeFirst();
                    } else {
                        Logger.e("detected video hang");

                        // Cancelled first so no further ticks report the same hang.
                        stopVideoProgressTimer();
                        // The player is released on the main thread, which also uses it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processErrorEvent();
                                finish();
                            }
                        });
                    }
                }

                // Add the latest position to the tail of the list
                try {
                    // Errors from a player that is gone are ignored, and that sample is skipped.
                    int curPos = mediaPlayer.getCurrentPosition();
                    mVideoProgressTracker.addLast(curPos);
                } catch (Exception ignored) {
                }
            }
        }, 0, VIDEO_PROGRESS_TIMER_INTERVAL);
    }

    /**
     * process error events defined in the VAST document
     */
    private void processErrorEvent() {
        Logger.d("entered processErrorEvent");
        // A null list is only logged by fireUrls.
        List<String> errorUrls = vastModel.getErrorUrl();
        fireUrls(errorUrls);
    }

    /**
     * Fires URLs for corresponding VAST Events
     *
     * @param: A list of URLs to hit for a VAST Event
     */
    private void fireUrls(List<String> urls) {
        Logger.d("entered fireUrls");
        if (urls != null) {
            for (String url : urls) {
                Logger.v("\tfiring url:" + url);
                // Each URL in the list is passed in order to HttpTools.httpGetURL.
                HttpTools.httpGetURL(url);
            }
        } else {
            Logger.d("\turl list is null");
        }
    }

    @Override
    public void finish() {
        // Stops playback and timers before notifying the static VAST listener and closing the
        // activity.
        clean();
        if (VASTController.listener != null) {
            VASTController.listener.vastDismiss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clean can run repeatedly. Each step checks for null, and Timer.cancel has no effect on a
        // timer already cancelled.
        clean();
    }


    @Override
    protected AdEventReportingViewContainer createContentView(
            @NonNull Ad ad,
            @NonNull File creativeFile,
            @NonNull DismissingAdEventWrapper adEventExecutor) {

        // Must be set before AdView is built, because its constructor reads the tracking URLs from
        // this model.
        vastModel = ad.getVastModel();
        fullScreen();
        return new AdView(this, creativeFile, adEventExecutor);
    }


    /**
     * When video playback is completed...report the complete event
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d("entered onCOMPLETION -- (MediaPlayer callback)");

        // Stops hang detection so a position that no longer moves after the end is not taken as a
        // hang.
        stopVideoProgressTimer();

        // COMPLETE and vastComplete fire at most once, and never after a playback error.
        if (!mIsPlayBackError && !mIsCompleted) {
            mIsCompleted = true;
            processEvent(VASTAdEvent.COMPLETE);

            if (VASTController.listener != null) {
                VASTController.listener.vastComplete();
            }
        }
    }

    /**
     * Processes VAST events by first looking up urls based on the VASTAdEvent
     * then fires them
     *
     * @param: The event name that should have corresponding fields in the VAST document
     */
    private void processEvent(VASTAdEvent eventName) {
        Logger.i("entered Processing Event: " + eventName);
        // An event with no URLs gives null, which fireUrls logs and skips.
        List<String> urls = mTrackingEventMap.get(eventName);
        fireUrls(urls);
    }

    /**
     * if the mediaPlayer errors...fire off error url in VAST doc
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e("entered onError -- (MediaPlayer callback)");

        // Set before finishing so a completion callback arriving later skips COMPLETE.
        mIsPlayBackError = true;

        Logger.e("Shutting down Activity due to Media Player errors: WHAT:" + what + ": EXTRA:" + extra + ":");
        processErrorEvent();
        finish();

        // Returning true tells MediaPlayer the error was handled, so it does not call the
        // completion listener.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.d("entered onVideoSizeChanged -- (MediaPlayer callback)");

        // Only stored here. The resize happens in calculateAspectRatio, called from onPrepared.
        mVideoWidth = width;
        mVideoHeight = height;

        Logger.d("video size: " + mVideoWidth + "x" + mVideoHeight);
    }

    class AdView extends AdEventReportingViewContainer {
        @SuppressLint("ClickableViewAccessibility")
        private AdView(
                @NonNull Context context,
                @NonNull File creativeFile,
                @NonNull AdEventExecutor adEventExecutor) {

            super(context);
            // Black fills the letterbox area around the fitted surface.
            setBackgroundColor(Color.BLACK);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;

            // Requires vastModel to have been set by createContentView.
            mTrackingEventMap = vastModel.getTrackingUrls();

            surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // Playback starts only once the surface exists, because the player renders
                    // into its holder.
                    play(surfaceView, Uri.fromFile(creativeFile));
                }

                @Override
                public void surfaceChanged(
                        SurfaceHolder surfaceHolder,
                        int format,
                        int width,
                        int height) {

                    Logger.d("entered surfaceChanged -- (SurfaceHolder callback)");
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Logger.d("entered surfaceDestroyed -- (SurfaceHolder callback)");
                    // Releases the player when the surface goes away, saving its position. The
                    // next surfaceCreated builds a new player through play.
                    cleanUpMediaPlayer();
                }
            });
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            addView(surfaceView);
            setAdEventExecutor(adEventExecutor);
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // setup dismiss button
            View btnDismiss = createDismissButton(context);

            // Dismissal is reported through the executor, as in the interstitial view.
            btnDismiss.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adEventExecutor.onDismissClicked();
                }
            });
            // Added after the surface so the button is drawn above the video.
            addView(btnDismiss);
        }

        @NonNull
        private View createDismissButton(@NonNull Context context) {
            View btnDismiss = new View(context);
            // 45 and 10 are scaled to pixels by GraphicUtils.
            int btnSize = GraphicUtils.getScaledPixels(context, 45);
            FrameLayout.LayoutParams params = generateDefaultLayoutParams();
            params.width = btnSize;
            params.height = btnSize;
            final int marginSize = GraphicUtils.getScaledPixels(context, 10);
            params.rightMargin = marginSize;
            params.leftMargin = marginSize;
            params.topMargin = marginSize;
            params.gravity = Gravity.END;
            btnDismiss.setLayoutParams(params);
            ViewCompat.setBackground(
                    btnDismiss,
                    VectorDrawableCompat.create(
                            getResources(),
                            R.drawable.interstitial_close_icon,
                            context.getTheme()));
            return btnDismiss;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the player and cancels both timers on pause. Playback resumes through
        // surfaceCreated and onPrepared.
        clean();
        Logger.d("onPause finished");
    }

    public void clean() {
        cleanUpMediaPlayer();
        stopQuartileTimer();
        stopVideoProgressTimer();
    }
    /**
     * fires all impression URLs from the VAST doc
     */
    private void processImpressions() {
        Logger.d("entered processImpressions");
        // Set before firing so a repeated onPrepared never fires impressions again.
        mIsProcessedImpressions = true;
        List<String> impressions = vastModel.getImpressions();
        fireUrls(impressions);
    }

    /**
     * Shuts down the mediaPlayer by interrupting playback and releasing it
     */
    private void cleanUpMediaPlayer() {
        Logger.d("entered cleanUpMediaPlayer ");
        if (mediaPlayer != null) {
            // The position is saved only while playing, so a paused or finished player keeps the
            // earlier saved value.
            if (mediaPlayer.isPlaying()) {
                // Kept for onPrepared, which seeks a recreated player back to it.
                mCurrentVideoPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
            // Listeners are cleared before release so no callback reaches the activity for a
            // released player.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.release();
            // Nulling lets play create a fresh player and makes the progress task return early.
            mediaPlayer = null;
        }
    }

    /**
     * stops timer tracking video playback
     */
    private void stopQuartileTimer() {
        if (mTrackingEventTimer != null) {
            mTrackingEventTimer.cancel();
            // Nulling lets later calls skip the cancel.
            mTrackingEventTimer = null;
        }
    }

    /**
     * stops timer checking video progress
     */
    private void stopVideoProgressTimer() {
        Logger.d("entered stopVideoProgressTimer");
        // The reference is kept after cancel, and a second cancel has no effect.
        if (mStartVideoProgressTimer != null) {
            mStartVideoProgressTimer.cancel();
        }
    }
}
