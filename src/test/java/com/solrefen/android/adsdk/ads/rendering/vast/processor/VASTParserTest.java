/*
 * Parses hand-built VAST 2.0 documents. It covers media file choice by screen area and type, and
 * rejection of ads with no impression, no playable file or broken XML. It also covers wrapper
 * chains fetched from a MockWebServer with their tracking merged into the inner ad, the wrapper
 * depth limit, and reuse of one parser. The inline, mediaFile and wrapper builders produce minimal
 * ads whose URLs are then checked in the model.
 */
package com.solrefen.android.adsdk.ads.rendering.vast.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solrefen.android.adsdk.ads.rendering.vast.VASTController;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTAdEvent;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class VASTParserTest {

    /**
     * An inline ad with the given impression markup, a fixed error URL, one start tracking URL and
     * the given media files. Passing "" leaves out the impression.
     */
    private static String inline(String impression, String mediaFiles) {
        return "<VAST version=\"2.0\"><Ad><InLine>" + impression
                + "<Error>http://t/error</Error><Creatives><Creative><Linear><TrackingEvents>"
                + "<Tracking event=\"start\">http://t/start</Tracking>"
                + "</TrackingEvents><MediaFiles>" + mediaFiles + "</MediaFiles></Linear></Creative></Creatives>"
                + "</InLine></Ad></VAST>";
    }

    private static String mediaFile(String type, int width, int height, String url) {
        // The URL sits in CDATA, so the parser must read CDATA text to find it.
        return "<MediaFile type=\"" + type + "\" width=\"" + width + "\" height=\"" + height + "\"><![CDATA[" + url + "]]></MediaFile>";
    }

    /**
     * A wrapper ad with its own impression and complete tracking, pointing to the next document at
     * uri.
     */
    private static String wrapper(String uri) {
        return "<VAST version=\"2.0\"><Ad><Wrapper><Impression>http://t/wrapper-imp</Impression>"
                + "<VASTAdTagURI><![CDATA[" + uri + "]]></VASTAdTagURI><Creatives><Creative><Linear><TrackingEvents>"
                + "<Tracking event=\"complete\">http://t/wrapper-complete</Tracking>"
                + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";
    }

    @Test
    public void picksValidMediaFileClosestToScreenArea() {
        // Screen area is 1000 x 1000 = 1,000,000. close.mp4 has 900,000, which is 100,000 off.
        // small.mp4 has 120,000, which is 880,000 off. too-wide.webm has 6,000,000, which is
        // 5,000,000 off. The exact-size Flash file and the zero-height file are not chosen, so
        // they count as invalid.
        VASTParser parser = new VASTParser(1000, 1000);
        String files = mediaFile("video/mp4", 400, 300, "http://m/small.mp4")
                + mediaFile("video/mp4", 1000, 900, "http://m/close.mp4")
                + mediaFile("application/x-shockwave-flash", 1000, 1000, "http://m/exact.swf")
                + mediaFile("video/webm", 6000, 1000, "http://m/too-wide.webm")
                + mediaFile("video/mp4", 1000, 0, "http://m/no-height.mp4");

        assertEquals(VASTController.ERROR_NONE, parser.parse(inline("<Impression>http://t/imp</Impression>", files)));

        VASTModel model = parser.getModel();
        assertEquals("http://m/close.mp4", model.getPickedMediaFileURL());
        assertEquals(Collections.singletonList("http://t/imp"), model.getImpressions());
        assertEquals(Collections.singletonList("http://t/error"), model.getErrorUrl());
        assertEquals(Collections.singletonList("http://t/start"), model.getTrackingUrls().get(VASTAdEvent.START));
    }

    @Test
    public void rejectsVastWithoutImpressionOrValidMediaOrWellFormedXml() {
        String goodFile = mediaFile("video/mp4", 640, 360, "http://m/a.mp4");

        // The first ad has no impression and the second has only a text/html file; both fail the
        // checks after parsing. The unclosed tags below fail XML parsing itself.
        assertEquals(VASTController.ERROR_POST_VALIDATION, new VASTParser(1000, 1000).parse(inline("", goodFile)));
        assertEquals(VASTController.ERROR_POST_VALIDATION, new VASTParser(1000, 1000)
                .parse(inline("<Impression>http://t/imp</Impression>", mediaFile("text/html", 640, 360, "http://m/a.html"))));
        assertEquals(VASTController.ERROR_XML_PARSE, new VASTParser(1000, 1000).parse("<VAST><Ad>"));
    }

    @Test
    public void followsWrapperFromServerAndMergesItsTracking() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(
                    inline("<Impression>http://t/inner-imp</Impression>", mediaFile("video/mp4", 640, 360, "http://m/inner.mp4"))));
            server.start();

            VASTParser parser = new VASTParser(640, 360);
            // The wrapper's tag URI points at the server, whose queued inline ad is fetched as the
            // inner document.
            assertEquals(VASTController.ERROR_NONE, parser.parse(wrapper(server.url("/vast/inner").toString())));

            VASTModel model = parser.getModel();
            assertEquals("/vast/inner", server.takeRequest().getPath());
            assertEquals("http://m/inner.mp4", model.getPickedMediaFileURL());
            // The wrapper impression comes before the inner one. The complete URL comes only from
            // the wrapper, and the start URL only from the inner ad.
            assertEquals(Arrays.asList("http://t/wrapper-imp", "http://t/inner-imp"), model.getImpressions());
            assertEquals(Collections.singletonList("http://t/wrapper-complete"), model.getTrackingUrls().get(VASTAdEvent.COMPLETE));
            assertEquals(Collections.singletonList("http://t/start"), model.getTrackingUrls().get(VASTAdEvent.START));
        }
    }

    @Test
    public void stopsAtWrapperDepthLimit() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Every response is another wrapper pointing back at the server, so the chain never
            // reaches an inline ad.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setBody(wrapper(server.url("/vast/again").toString()));
                }
            });
            server.start();

            VASTParser parser = new VASTParser(640, 360);
            assertEquals(VASTController.ERROR_EXCEEDED_WRAPPER_LIMIT, parser.parse(wrapper(server.url("/vast/first").toString())));
            // Depth 10 is opened, then refused before it is read.
            assertEquals(10, server.getRequestCount());
            // On the depth error no model is kept.
            assertNull(parser.getModel());
        }
    }

    @Test
    public void reusedParserReadsOnlyTheNewDocument() {
        // The first parse fills the model. The second must replace it, leaving neither the first
        // impression nor the first file.
        VASTParser parser = new VASTParser(640, 360);
        parser.parse(inline("<Impression>http://t/first</Impression>", mediaFile("video/mp4", 640, 360, "http://m/first.mp4")));

        assertEquals(VASTController.ERROR_NONE, parser.parse(
                inline("<Impression>http://t/second</Impression>", mediaFile("video/mp4", 640, 360, "http://m/second.mp4"))));
        assertEquals(Collections.singletonList("http://t/second"), parser.getModel().getImpressions());
        assertEquals("http://m/second.mp4", parser.getModel().getPickedMediaFileURL());
    }
}
