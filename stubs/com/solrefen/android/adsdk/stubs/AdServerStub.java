/*
 * Each request passes through one dispatcher, which records it in a copy-on-write list before
 * routing it by path in answer, so requests() and requests(prefix) see every call, including those
 * that get a 400. A bid is answered from the request's own JSON. The placement is the part of its
 * id before the first '@'. The reply echoes that id with one seatbid holding one bid, whose adm
 * depends on the ad type in the path. Banner markup is chosen first by placement name, then by
 * imp.instl being 1, and otherwise is sized from imp.banner's w and h. Native markup is a JSON
 * string from nativeAdm. Video markup is a VAST wrapper pointing at vast/<placement>, which
 * inlineVast then serves. A JSONException while answering becomes a 400 carrying the exception
 * text. Paths ending in .png get a generated 64 by 64 square, and paths matching no route get an
 * empty 200.
 */
package com.solrefen.android.adsdk.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A stand-in for the ad server, not the real one: okhttp's MockWebServer on 127.0.0.1, at the
 * address the adsdk.server.url property gives (the SDK reads the same property). It answers
 * bids, user ids, event reports, tracking hits and creative files from what each request
 * carries, and records every request it gets. A placement whose name starts with "no-fill" gets
 * no ad; "image" gets a banner without a link; "video-no-media" gets a VAST without a playable
 * file. A request that names "slow" is answered a second late; "status/NNN" answers status NNN.
 */
public final class AdServerStub {

    private static AdServerStub instance;

    private final MockWebServer server = new MockWebServer();
    private final String base;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /** One received request: method, path with query, and body text. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** Starts the stand-in once per class loader, on the port of adsdk.server.url. */
    public static synchronized AdServerStub get() throws IOException {
        if (instance == null) {
            instance = new AdServerStub(URI.create(System.getProperty("adsdk.server.url")).getPort());
        }
        return instance;
    }

    private AdServerStub(int port) throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Request recorded = new Request(request.getMethod(), request.getPath(), request.getBody().readUtf8());
                requests.add(recorded);
                try {
                    MockResponse response = answer(recorded);
                    if ((recorded.path + recorded.body).contains("slow")) {
                        response.setHeadersDelay(1, TimeUnit.SECONDS);
                    }
                    return response;
                } catch (JSONException e) {
                    return new MockResponse().setResponseCode(400).setBody(e.toString());
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        base = "http://127.0.0.1:" + port + "/";
    }

    public String url(String path) {
        return base + path;
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The received requests whose path starts with the given one (no leading slash). */
    public List<Request> requests(String pathPrefix) {
        List<Request> matching = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.startsWith("/" + pathPrefix)) {
                matching.add(request);
            }
        }
        return matching;
    }

    public void clear() {
        requests.clear();
    }

    private MockResponse answer(Request request) throws JSONException {
        String path = request.path.substring(1);
        if (path.startsWith("api/bid/")) {
            return json(bid(path.substring("api/bid/".length()), request.json()));
        } else if (path.equals("api/meta/user/id")) {
            return json(new JSONObject().put("id", "user-" + UUID.randomUUID()));
        } else if (path.startsWith("status/")) {
            return new MockResponse().setResponseCode(Integer.parseInt(path.substring("status/".length())));
        } else if (path.startsWith("vast/")) {
            return new MockResponse().setBody(inlineVast(path.endsWith("no-media")));
        } else if (path.endsWith(".png")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(placeholderImage(path)));
        } else if (path.startsWith("creative/")) {
            // Other creative files: bytes with a Content-Length.
            return new MockResponse().setBody("creative file " + path);
        }
        // Event reports (adShow, adClick, adPinst, adDismiss) and tracking hits.
        return new MockResponse().setResponseCode(200);
    }

    /** A placeholder creative: one solid square, its colour taken from its name. */
    private static byte[] placeholderImage(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private JSONObject bid(String adType, JSONObject bidRequest) throws JSONException {
        String requestId = bidRequest.getString("id");
        String placement = requestId.substring(0, requestId.indexOf('@'));
        if (placement.startsWith("no-fill")) {
            return new JSONObject();
        }
        JSONObject imp = bidRequest.getJSONArray("imp").getJSONObject(0);
        String click = url("event/click?placement=" + placement);
        String adm;
        switch (adType) {
            case "banner":
                if (placement.startsWith("image")) {
                    adm = "<img src=\"" + url("creative/banner.png") + "\" />";
                } else if (imp.optInt("instl") == 1) {
                    adm = "<a href=\"" + click + "\"><img src=\"" + url("creative/interstitial.png") + "\" /></a>";
                } else {
                    JSONObject banner = imp.getJSONObject("banner");
                    adm = "<a href=\"" + click + "\"><img src=\"" + url("creative/banner.png") + "\" width=\""
                            + banner.getInt("w") + "\" height=\"" + banner.getInt("h") + "\" /></a>";
                }
                break;
            case "native":
                adm = nativeAdm(placement);
                break;
            case "video":
                adm = "<VAST version=\"2.0\"><Ad id=\"wrapper\"><Wrapper><AdSystem>stub</AdSystem>"
                        + "<VASTAdTagURI><![CDATA[" + url("vast/" + placement) + "]]></VASTAdTagURI>"
                        + "<Impression><![CDATA[" + url("event/video-wrapper-impression") + "]]></Impression>"
                        + "</Wrapper></Ad></VAST>";
                break;
            default:
                return new JSONObject();
        }
        JSONObject eventsUrls = new JSONObject()
                .put("impression", url("event/impression?placement=" + placement))
                .put("click", click);
        JSONObject bid = new JSONObject()
                .put("id", "creative-" + adType + "-" + placement)
                .put("adm", adm)
                .put("ext", new JSONObject().put("eventsUrls", eventsUrls));
        return new JSONObject()
                .put("id", requestId)
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
    }

    /** Native assets in the index order the SDK reads: cta, title, big image, icon, description. */
    private String nativeAdm(String placement) throws JSONException {
        JSONArray assets = new JSONArray()
                .put(new JSONObject().put("data", new JSONObject().put("value", "Install now")))
                .put(new JSONObject().put("title", new JSONObject().put("text", "Native title for " + placement)))
                .put(new JSONObject().put("image", new JSONObject().put("url", url("creative/big-image.png"))))
                .put(new JSONObject().put("image", new JSONObject().put("url", url("creative/icon.png"))))
                .put(new JSONObject().put("data", new JSONObject().put("value", "Native description")));
        return new JSONObject()
                .put("link", url("event/native-click?placement=" + placement))
                .put("imptrackers", new JSONArray().put(url("event/native-impression?placement=" + placement)))
                .put("assets", assets)
                .toString();
    }

    private String inlineVast(boolean noPlayableMedia) {
        StringBuilder tracking = new StringBuilder();
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            tracking.append("<Tracking event=\"").append(event).append("\"><![CDATA[")
                    .append(url("event/video-" + event)).append("]]></Tracking>");
        }
        String mediaFiles = noPlayableMedia
                ? "<MediaFile type=\"text/html\" width=\"640\" height=\"360\"><![CDATA[" + url("creative/page.html") + "]]></MediaFile>"
                : "<MediaFile type=\"video/mp4\" width=\"1920\" height=\"1080\"><![CDATA[" + url("creative/video-1080.mp4") + "]]></MediaFile>"
                + "<MediaFile type=\"video/mp4\" width=\"320\" height=\"240\"><![CDATA[" + url("creative/video-240.mp4") + "]]></MediaFile>";
        return "<VAST version=\"2.0\"><Ad id=\"inline\"><InLine><AdSystem>stub</AdSystem>"
                + "<Impression><![CDATA[" + url("event/video-impression") + "]]></Impression>"
                + "<Error><![CDATA[" + url("event/video-error") + "]]></Error>"
                + "<Creatives><Creative><Linear><Duration>00:00:10</Duration><TrackingEvents>" + tracking
                + "</TrackingEvents><MediaFiles>" + mediaFiles + "</MediaFiles></Linear></Creative></Creatives>"
                + "</InLine></Ad></VAST>";
    }
}
