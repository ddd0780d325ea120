/*
 * Answers queries by tag name over a DOM document holding one or more VAST documents, so each
 * getter searches across every VAST it holds. The Impression and Error URLs, the Linear tracking
 * URLs and the MediaFile entries are worked out again on each call and returned as new
 * collections. The one mutable value is the picked media file URL, which callers set and read
 * back; nothing here chooses it.
 */
package com.solrefen.android.adsdk.ads.rendering.vast.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.utils.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The merged VASTS document of a wrapper chain. Each list collects from every VAST in it.
 */
public class VASTModel {

    @NonNull
    private final Document vastsDocument;
    @Nullable
    private String pickedMediaFileURL;

    public VASTModel(@NonNull Document vastsDocument) {
        this.vastsDocument = vastsDocument;
    }

    @NonNull
    public List<String> getImpressions() {
        return getValues("Impression");
    }

    @NonNull
    public List<String> getErrorUrl() {
        return getValues("Error");
    }

    /**
     * The Tracking URLs of the Linear creatives, by event. Events without a URL are absent.
     */
    @NonNull
    public Map<VASTAdEvent, List<String>> getTrackingUrls() {
        Map<VASTAdEvent, List<String>> trackings = new EnumMap<>(VASTAdEvent.class);
        // Only Tracking elements under a Linear are read. Duplicates are kept, so two start URLs
        // give a list of two.
        NodeList linears = vastsDocument.getElementsByTagName("Linear");
        for (int i = 0; i < linears.getLength(); i++) {
            NodeList nodes = ((Element) linears.item(i)).getElementsByTagName("Tracking");
            for (int j = 0; j < nodes.getLength(); j++) {
                // Event names outside VASTAdEvent come back null, and those entries, like ones
                // with an empty URL, are dropped.
                VASTAdEvent event = VASTAdEvent.fromVastName(((Element) nodes.item(j)).getAttribute("event"));
                String url = XmlUtils.getNodeValue(nodes.item(j));
                if (event != null && url != null && !url.isEmpty()) {
                    trackings.computeIfAbsent(event, key -> new ArrayList<>()).add(url);
                }
            }
        }
        return trackings;
    }

    @NonNull
    public List<MediaFile> getMediaFiles() {
        List<MediaFile> mediaFiles = new ArrayList<>();
        // Follows document order; every MediaFile element gives an entry, even one without text,
        // unlike getValues, which drops empty values.
        NodeList nodes = vastsDocument.getElementsByTagName("MediaFile");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            mediaFiles.add(new MediaFile(XmlUtils.getNodeValue(element), element.getAttribute("type"),
                    parseSize(element.getAttribute("width")), parseSize(element.getAttribute("height"))));
        }
        return mediaFiles;
    }

    @Nullable
    public String getPickedMediaFileURL() {
        return pickedMediaFileURL;
    }

    public void setPickedMediaFileURL(@Nullable String pickedMediaFileURL) {
        this.pickedMediaFileURL = pickedMediaFileURL;
    }

    @NonNull
    private List<String> getValues(@NonNull String tagName) {
        List<String> values = new ArrayList<>();
        NodeList nodes = vastsDocument.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            String value = XmlUtils.getNodeValue(nodes.item(i));
            if (value != null && !value.isEmpty()) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Any failure, such as a null or empty attribute or a value like "640px", gives 0; " 640 "
     * gives 640 after trimming.
     */
    private static int parseSize(@Nullable String size) {
        try {
            return Integer.parseInt(size.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
