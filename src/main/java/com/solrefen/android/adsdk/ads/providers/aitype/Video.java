package com.solrefen.android.adsdk.ads.providers.aitype;

/**
 * Request defaults for video; fields are package-private and not final, so callers in the package
 * may change them before sending.
 */
class Video {
    /**
     * width of the video player
     */
    int w = 560;
    /**
     * height of the video player,
     */
    int h = 320;
    /**
     * Array of supported video MIME types Value*
     */
    String[] mimes = {"video/x-flv", "video/mp4"};

    /**
     * Indicates if the impression must be linear, nonlinear, etc
     */
    int linearity = 1;
    /**
     * boolean specifying whether boxing is allowed
     * 	Value: true,false
     */
    boolean boxingallowed = true;
    /**
     * minimum video ad duration in seconds
     * 	Value * integer
     */
    int minduration = 5;
    /**
     * maximum video ad duration in seconds
     * 	Value * integer
     */
    int maxduration = 30;
    /**
     * 	Array of supported video protocols
     * 	Value * array
     */
    int[] protocol = {2, 3};
    /**
     * maximum extended video ad duration in seconds
     * 	Value * integer
     */
    int maxextended;
    /**
     * minimum bitrate in Kbps
     * 	Value * integer
     */
    int minbitrate = 300;
    /**
     * maximum bitrate in Kbps
     * 	Value * integer
     */
    int maxbitrate = 1500;
    /**
     * Ad Position on page<br/>
     * 	Value * int
     */
    int pos = 1;
    /**
     * Array of allowable companion ad types<br/>
     * 	Value * Array
     */
    int[] companiontype = {2, 3};
    /**
     * Left null by default, so no companion ads are described unless set elsewhere.
     */
    CompanionAd[] companionad;
    /**
     * Ad can be skippable<br/>
     * 	0 - not skippable <br/>
     * 	1 - skippable<br/>
     */
    int skip = 1;
    /**
     * With the defaults, skippable ads run 5 to 30 seconds and the skip control can appear at 5
     * seconds.
     */
    int skipmin = 15;
    /**
     * Skip offset value tag<br/>
     * Video offset at which the skip control should appear
     */
    int skipafter = 5;
}
