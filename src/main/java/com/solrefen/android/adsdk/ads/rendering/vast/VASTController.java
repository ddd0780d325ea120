/*
 * Loads a VAST document for an offer on a background thread and reports the result to the listener
 * given at construction. loadVideoWithData sizes a VASTParser to the screen and runs parse. On
 * success it attaches the model to the offer when a media file URL was picked, then calls
 * vastReady. On failure vastError receives the parser's code. vastReady is called on the worker
 * thread, while vastError is posted to the UI thread of the context, which must then be an
 * Activity. Each constructor call also replaces the static listener shared by all controllers.
 */
package com.solrefen.android.adsdk.ads.rendering.vast;

import android.app.Activity;
import android.content.Context;

import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.models.Offer;
import com.solrefen.android.adsdk.ads.providers.models.OfferRequest;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTModel;
import com.solrefen.android.adsdk.ads.rendering.vast.processor.VASTParser;
import com.solrefen.android.adsdk.ads.utils.GraphicUtils;

public class VASTController{

    private static final String TAG = "VASTPlayer";

    public static final String VERSION = "1.3";

    /**
     * Status codes returned by VASTParser.parse and handed to vastError; zero means success.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_NETWORK = 1;
    public static final int ERROR_XML_OPEN_OR_READ = 2;
    public static final int ERROR_XML_PARSE = 3;
    public static final int ERROR_SCHEMA_VALIDATION = 4;
    public static final int ERROR_POST_VALIDATION = 5;
    public static final int ERROR_EXCEEDED_WRAPPER_LIMIT = 6;
    public static final int ERROR_VIDEO_PLAYBACK = 7;

    private Context context = null;
    /**
     * The listener of the latest controller, to which the video activity reports. Each controller
     * sends its own ready or error to the listener it was made with.
     */
    public static VASTControllerListener listener;
    private final VASTControllerListener controllerListener;

    private VASTModel vastModel;
    private Offer offer;
    private OfferRequest offerRequest;

    public VASTController(
            Context context,
            Offer offer,
            OfferRequest offerRequest,
            VASTControllerListener listener) {
        this.context = context;
        this.offer = offer;
        this.offerRequest = offerRequest;
        this.controllerListener = listener;
        VASTController.listener = listener;
    }

    /**
     * Returns at once, and the result arrives later through the listener. Each call starts a new
     * thread and a new parser, and vastModel is cleared first so it stays null until a parse
     * succeeds.
     */
    public void loadVideoWithData(final String vastXmlString) {
        vastModel = null;
        try {
            new Thread(new Runnable() {
                         @Override public void run() {
                             // Screen width and height become the parser's target area when it
                             // chooses among media files.
                             int[] sizes = GraphicUtils.getScreenDimens(context);
                             VASTParser processor = new VASTParser(sizes[0], sizes[1]);
                             final int error = processor.parse(vastXmlString);
                             if (error == ERROR_NONE) {
                               vastModel = processor.getModel();
                               // The offer gets the model only when a media file URL was picked;
                               // vastReady is sent in both cases.
                               if (vastModel == null || vastModel.getPickedMediaFileURL() == null) {
                                 //do nothing, for now we're fine with this vastModel and picked
                                 //mediaFile
                               } else {
                                 //we've picked mediaFile for vastModel, set this offer with ths vastModel
                                 offer.setVastModel(vastModel);
                               }
                               sendReady();
                             } else {
                               sendError(error);
                             }
                         }
                       }
            ).start();
        } catch (Exception e) {
            // Only errors from creating or starting the thread are caught here; parse reports its
            // failures as return codes.
            Logger.e("error loadVideoWithData " + e);
        }
    }

    /**
     * Runs on the worker thread, so a listener must move to the UI thread before touching views in
     * vastReady.
     */
    private void sendReady() {
        if (controllerListener != null) {
            controllerListener.vastReady(vastModel, offer, offerRequest);
        }
    }

    private void sendError(final int error) {
        if (controllerListener != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override public void run() {
                    controllerListener.vastError(error);
                }
            });
        }
    }

    /**
     * This class itself calls only vastReady and vastError.
     */
    public interface VASTControllerListener {
        void vastReady(VASTModel vastModel,
                       Offer offer,
                       OfferRequest offerRequest);

        void vastError(int error);

        void vastClick();

        void vastComplete();

        void vastDismiss();
    }
}
