package com.solrefen.android.adsdk.ads.providers.aitype;

/**
 * Every field has a fixed default; none is final, so other classes in the package can overwrite
 * them.
 */
class Native {
    /**
     * <b>Mandatory</b> : Request ID is request with
     *  value = "request"
     */
    String request = "request";
    /**
     * <b>Mandatory</b> : Ver is request API version with
     *  value = "1"
     */
    String ver = "1";
    /**
     * <b>Mandatory</b> : api - Supported API Frameworks -
     *  value = ["1","2"]
     */
    String[] api = {"1", "2"};
    /**
     * <b>Mandatory</b> : battr - Blocked creative attributes -
     *  value = ["1", "2"]
     */
    String[] battr = {"1", "2"};

}
