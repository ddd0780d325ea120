/*
 * Turns a VAST XML string into a VASTModel and picks one playable media file for a screen of a
 * given size. parse runs the steps in order. processUri reads a document, appends its first VAST
 * element to a shared buffer, and follows the first VASTAdTagURI to fetch the next document,
 * recursing up to a fixed depth. wrapMergedVastDocWithVasts then encloses all collected VAST
 * elements in one VASTS root and parses the result. The model is built from that, checked for
 * impressions, and pickVideo chooses the valid media file whose area is nearest the screen area.
 * Each step reports failure as a VASTController error code.
 */
package com.solrefen.android.adsdk.ads.rendering.vast.processor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.rendering.vast.model.MediaFile;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTElement;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTModel;
import com.solrefen.android.adsdk.ads.utils.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static com.solrefen.android.adsdk.ads.rendering.vast.VASTController.ERROR_EXCEEDED_WRAPPER_LIMIT;
import static com.solrefen.android.adsdk.ads.rendering.vast.VASTController.ERROR_NONE;
import static com.solrefen.android.adsdk.ads.rendering.vast.VASTController.ERROR_POST_VALIDATION;
import static com.solrefen.android.adsdk.ads.rendering.vast.VASTController.ERROR_XML_OPEN_OR_READ;
import static com.solrefen.android.adsdk.ads.rendering.vast.VASTController.ERROR_XML_PARSE;

public final class VASTParser {

    /**
     * Depths 0 through 9 are processed, so at most ten documents are read; an eleventh level
     * returns ERROR_EXCEEDED_WRAPPER_LIMIT.
     */
    private static final int MAX_VAST_DEPTH = 10;
    /**
     * Inclusive upper bounds for a media file's width and height; pickVideo also requires each to
     * be at least 1.
     */
    private static final int MAX_VIDEO_WIDTH = 5000;
    private static final int MAX_VIDEO_HEIGHT = 5000;

    /**
     * Matched against the whole type string. The video/ prefix is case-sensitive while the (?i)
     * flag makes the subtype case-insensitive, so video/MP4 and video/x-flv pass but Video/mp4, or
     * video/mp4 followed by parameters, do not.
     */
    private final static String SUPPORTED_VIDEO_TYPE_REGEX = "video/.*(?i)(mp4|3gpp|mp2t|webm|matroska|flv)";

    /**
     * Collects the serialized VAST element of each document in the wrapper chain, outermost first;
     * it is reused across calls and cleared at the start of parse.
     */
    @NonNull private final StringBuilder docBuilder = new StringBuilder(500);
    /**
     * Screen area in pixels, compared with each media file's area to pick the closest size.
     */
    private final int displaySize;
    @Nullable private VASTModel model;

    public VASTParser(int width, int height) {
        this.displaySize = width * height;
    }

    /**
     * Holds the model from the last parse call; it is set before validation, so it can be non-null
     * even when parse did not return ERROR_NONE.
     */
    @Nullable public VASTModel getModel() {
        return model;
    }

    /**
     * Returns ERROR_NONE only when every step succeeds; anything thrown along the way, including
     * while building the model, is caught and reported as ERROR_XML_PARSE.
     */
    public int parse(@NonNull String xmlData) {
        // Both are reset so a reused parser never mixes documents or returns a stale model.
        model = null;
        docBuilder.setLength(0);
        try (InputStream is = new ByteArrayInputStream(xmlData.getBytes(Charset.defaultCharset().name()))) {
            int statusCode = processUri(is, 0);
            if (statusCode != ERROR_NONE) {
                return statusCode;
            }

            Document mainDoc = wrapMergedVastDocWithVasts();
            if (mainDoc == null) {
                return ERROR_XML_PARSE;
            }

            this.model = new VASTModel(mainDoc);

            if (!validateModel(model)) {
                return ERROR_POST_VALIDATION;
            }

            MediaFile mediaFile = pickVideo(model);
            if (mediaFile == null) {
                Logger.e("invalid vast - no valid mediaFile found");
                return ERROR_POST_VALIDATION;
            }

            // Stores the chosen file's URL, which VASTController checks before attaching the model
            // to the offer.
            model.setPickedMediaFileURL(mediaFile.getValue());

            return ERROR_NONE;
        } catch (Throwable t) {
            Logger.e("error parsing xmlData, data=" + xmlData, t);
            return ERROR_XML_PARSE;
        }
    }

    /**
     * A model passes only if it lists at least one impression; nothing else is checked here.
     */
    private boolean validateModel(@NonNull VASTModel model) {
        List<String> impressions = model.getImpressions();
        if (impressions == null || impressions.size() == 0) {
            Logger.e("invalid vast - got vast with no impression values");
            return false;
        }
        return true;
    }

    /**
     * Depth counts wrapper hops from the string given to parse, which is depth 0.
     */
    private int processUri(@NonNull InputStream is, int vastDepth) {
        if (vastDepth >= MAX_VAST_DEPTH) {
            Logger.e("VAST wrapping exceeded max depth of " + MAX_VAST_DEPTH + ".");
            return ERROR_EXCEEDED_WRAPPER_LIMIT;
        }

        Document doc = createDoc(is);
        if (doc == null) {
            return ERROR_XML_PARSE;
        }

        // Each document is appended before its successor is fetched, so the buffer keeps the order
        // from wrapper to inline document.
        appendDocument(doc);

        NodeList uriToNextDoc = doc.getElementsByTagName(VASTElement.VAST_AD_TAG_URI.getValue());
        // Only the first VASTAdTagURI in a document is followed; any others are ignored.
        if (uriToNextDoc != null && uriToNextDoc.getLength() != 0) {
            Node node = uriToNextDoc.item(0);
            String nextUri = XmlUtils.getNodeValue(node);
            InputStream nextInputStream = null;
            try {
                URL nextUrl = new URL(nextUri);
                nextInputStream = nextUrl.openStream();
                // Returning the recursive status passes the deepest failure code straight back to
                // parse, and the finally block closes this stream only after the rest of the chain
                // has been read.
                return processUri(nextInputStream, vastDepth + 1);
            } catch (Exception e) {
                Logger.e("error opening inputStream for node, uri=" + nextUri, e);
                // This covers a malformed URL as well as a failed connection or read.
                return ERROR_XML_OPEN_OR_READ;
            } finally {
                if (nextInputStream != null) {
                    try {
                        nextInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A document with no VASTAdTagURI ends the chain.
        return ERROR_NONE;
    }

    private Document wrapMergedVastDocWithVasts() {
        // The VASTS root turns several sibling VAST elements into one well-formed document; this
        // changes docBuilder, so it runs once per parse.
        docBuilder.insert(0, "<" + VASTElement.VASTS.getValue() + ">");
        docBuilder.append("</" + VASTElement.VASTS.getValue() + ">");
        String merged = docBuilder.toString();
        return XmlUtils.stringToDocument(merged);
    }

    /**
     * Returns null for any read or parse failure, which processUri maps to ERROR_XML_PARSE;
     * normalize merges adjacent text nodes so node values come back whole.
     */
    @Nullable private Document createDoc(@NonNull InputStream is) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // the XML comes from remote ad servers, so external entities must not be resolved
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder dBuilder = factory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();
            return doc;
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
            return null;
        }
    }

    private void appendDocument(@NonNull Document document) {
        //trim away other stuff around the VAST node
        NodeList nodeList = document.getElementsByTagName("VAST");
        // Only the first VAST element of the document is kept; any later VAST elements are not
        // appended.
        Node node = nodeList.item(0);
        docBuilder.append(XmlUtils.xmlDocumentToString(node));
    }

    @Nullable private MediaFile pickVideo(@NonNull VASTModel model) {
        List<MediaFile> mediaFiles = model.getMediaFiles();
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            Logger.e("invalid vast - got vast with no media files");
            return null;
        }

        //validate all mediaFiles
        List<MediaFile> validFiles = new LinkedList<>();
        // A file is kept only if it has a URL, a type matching SUPPORTED_VIDEO_TYPE_REGEX, and a
        // width and height each between 1 and 5000. The checks run in that order, and the first
        // failure skips the file with a log entry.
        for (MediaFile mediaFile : mediaFiles) {
            if (TextUtils.isEmpty(mediaFile.getValue())) {
                Logger.e("ignoring VAST mediaFile with no url, file=" + mediaFile);
                continue;
            }

            String mediaFileType = mediaFile.getType();

            if (TextUtils.isEmpty(mediaFileType)) {
                Logger.e("ignoring VAST mediaFile with no type, file=" + mediaFile);
                continue;
            }

            if (!mediaFileType.matches(SUPPORTED_VIDEO_TYPE_REGEX)) {
                Logger.e("ignoring VAST mediaFile with unsupported type, file=" + mediaFile);
                continue;
            }

            int width = mediaFile.getWidth();
            if (width < 1 || width > MAX_VIDEO_WIDTH) {
                Logger.e("ignoring VAST mediaFile with invalid width, file=" + mediaFile);
                continue;
            }

            int height = mediaFile.getHeight();
            if (height < 1 || height > MAX_VIDEO_HEIGHT) {
                Logger.e("ignoring VAST mediaFile with invalid height, file=" + mediaFile);
                continue;
            }

            validFiles.add(mediaFile);
        }

        if (validFiles.isEmpty()) {
            Logger.e("got vast with no valid media files, total files=" + mediaFiles.size());
            return null;
        }

        //find best matching video by size
        MediaFile bestSizeFile = null;
        // The strict less-than keeps the earliest file on ties. Example: with a 1080x1920 screen
        // (area 2,073,600), a file of area 921,600 differs by 1,152,000 and one of area 2,073,600
        // differs by 0, so the second file wins.
        int minSizeDiff = Integer.MAX_VALUE;
        for (MediaFile mediaFile : validFiles) {
            int sizeDiff = Math.abs(displaySize - mediaFile.getArea());
            if (sizeDiff < minSizeDiff) {
                minSizeDiff = sizeDiff;
                bestSizeFile = mediaFile;
            }
        }

        return bestSizeFile;
    }
}
