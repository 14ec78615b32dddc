/*
 * Holds one configuration row exactly as the constructor received it. Each of the 39 arguments is
 * copied into the field of the same name, and there is no setter, so the values stay fixed for the
 * object's life. Nothing is checked or defaulted on the way in, so any String may be null and any
 * int flag may hold a value other than 0 or 1. Callers read the values through the getters, which
 * return the stored field unchanged.
 */
package com.calrelia.cellphone.data.model;

/**
 * One row of the remote configuration (the init data's commonCodeParamList). Flags are 1 for on.
 * The ad network lists are names joined by ";", e.g. "facebook;admob". driver is the user agent
 * the store searches send.
 */
public class CommonCodeParam {

    private int id;
    private String packageName;
    private String developerUrl;
    private int versionCode;
    private String adminMail;
    private String urlPrivacy;
    private String urlTerms;
    /**
     * rateLaunchCount and jsoupNbrMax are plain counts with no range check, so a zero or negative
     * value passes unchanged to whatever reads the getter.
     */
    private int rateLaunchCount;
    private int jsoupNbrMax;
    /**
     * The flags are ints, not booleans, so the reader decides what counts as on. Comparing with 1
     * and comparing with non-zero give different answers for a value such as 2.
     */
    private int useNavigator;
    private int adDisplayOfferEnable;
    /**
     * Each String is stored unsplit: a ";"-joined list stays one value here, and the code that
     * reads it does the splitting.
     */
    private String adNetworksBanner;
    private String adOnProductList;
    private String adNativeBannerHome;
    private String adNetworksInterstitial;
    private int supportUsEnabled;
    private int useCompareFeature;
    private int goToStoreFromNotifEnable;
    private String driver;
    private int adHomeEnable;
    private int adProductListEnable;
    private String bannerHomePageAdMob;
    private String bannerAdOnProductListAdMob;
    private String bannerDisplayOfferAdMob;
    private String nativeHomeAdMob;
    private String nativeSmallBannerHomeFace;
    private String bannerAdOnProductListFacebook;
    private String nativeSmallBannerDisplayOfferFace;
    private String nativeBannerProductListFace;
    private String interstitialFace;
    private String nativeBannerCompareFace;
    /**
     * Each interstitial or app-open value follows its own int enable flag, for example
     * displayOfferInterstitialEnabled and then displayOfferInterstitial. The constructor takes
     * them in the same pairs and in that order.
     */
    private int displayOfferInterstitialEnabled;
    private String displayOfferInterstitial;
    private int homeInterstitialEnabled;
    private String homeInterstitial;
    private int appOpenAdEnabled;
    private String appOpenAd;
    /**
     * Both are Strings and are the last two constructor arguments, so passing them swapped
     * compiles and only shows up as swapped text.
     */
    private String rateTitle;
    private String rateMessage;

    /**
     * Arguments are positional and many neighbours share a type, so the caller's order must match
     * this list exactly. For example, passing urlTerms where urlPrivacy goes still compiles and
     * silently stores each URL in the other's field. Adding a field means adding a parameter and
     * an assignment at the same position, and updating every call.
     */
    public CommonCodeParam(int id,
                           String packageName,
                           String developerUrl,
                           int versionCode,
                           String adminMail,
                           String urlPrivacy,
                           String urlTerms,
                           int rateLaunchCount,
                           int jsoupNbrMax,
                           int useNavigator,
                           int adDisplayOfferEnable,
                           String adNetworksBanner,
                           String adOnProductList,
                           String adNativeBannerHome,
                           String adNetworksInterstitial,
                           int supportUsEnabled,
                           int useCompareFeature,
                           int goToStoreFromNotifEnable,
                           String driver,
                           int adHomeEnable,
                           int adProductListEnable,
                           String bannerHomePageAdMob,
                           String bannerAdOnProductListAdMob,
                           String bannerDisplayOfferAdMob,
                           String nativeHomeAdMob,
                           String nativeSmallBannerHomeFace,
                           String bannerAdOnProductListFacebook,
                           String nativeSmallBannerDisplayOfferFace,
                           String nativeBannerProductListFace,
                           String interstitialFace,
                           String nativeBannerCompareFace,
                           int displayOfferInterstitialEnabled,
                           String displayOfferInterstitial,
                           int homeInterstitialEnabled,
                           String homeInterstitial,
                           int appOpenAdEnabled,
                           String appOpenAd,
                           String rateTitle,
                           String rateMessage) {
        // Straight copies with no validation, null handling or defaults, so whatever the caller
        // passes is what the getters later return.
        this.id = id;
        this.packageName = packageName;
        this.developerUrl = developerUrl;
        this.versionCode = versionCode;
        this.adminMail = adminMail;
        this.urlPrivacy = urlPrivacy;
        this.urlTerms = urlTerms;
        this.rateLaunchCount = rateLaunchCount;
        this.jsoupNbrMax = jsoupNbrMax;
        this.useNavigator = useNavigator;
        this.adDisplayOfferEnable = adDisplayOfferEnable;
        this.adNetworksBanner = adNetworksBanner;
        this.adOnProductList = adOnProductList;
        this.adNativeBannerHome = adNativeBannerHome;
        this.adNetworksInterstitial = adNetworksInterstitial;
        this.supportUsEnabled = supportUsEnabled;
        this.useCompareFeature = useCompareFeature;
        this.goToStoreFromNotifEnable = goToStoreFromNotifEnable;
        this.driver = driver;
        this.adHomeEnable = adHomeEnable;
        this.adProductListEnable = adProductListEnable;
        this.bannerHomePageAdMob = bannerHomePageAdMob;
        this.bannerAdOnProductListAdMob = bannerAdOnProductListAdMob;
        this.bannerDisplayOfferAdMob = bannerDisplayOfferAdMob;
        this.nativeHomeAdMob = nativeHomeAdMob;
        this.nativeSmallBannerHomeFace = nativeSmallBannerHomeFace;
        this.bannerAdOnProductListFacebook = bannerAdOnProductListFacebook;
        this.nativeSmallBannerDisplayOfferFace = nativeSmallBannerDisplayOfferFace;
        this.nativeBannerProductListFace = nativeBannerProductListFace;
        this.interstitialFace = interstitialFace;
        this.nativeBannerCompareFace = nativeBannerCompareFace;
        this.displayOfferInterstitialEnabled = displayOfferInterstitialEnabled;
        this.displayOfferInterstitial = displayOfferInterstitial;
        this.homeInterstitialEnabled = homeInterstitialEnabled;
        this.homeInterstitial = homeInterstitial;
        this.appOpenAdEnabled = appOpenAdEnabled;
        this.appOpenAd = appOpenAd;
        this.rateTitle = rateTitle;
        this.rateMessage = rateMessage;
    }



    public String getAdminMail() {
        return adminMail;
    }

    public String getUrlPrivacy() {
        return urlPrivacy;
    }

    public String getUrlTerms() {
        return urlTerms;
    }

    public int getRateLaunchCount() {
        return rateLaunchCount;
    }

    public int getJsoupNbrMax() {
        return jsoupNbrMax;
    }

    public int getUseNavigator() {
        return useNavigator;
    }

    /**
     * Returns the raw int. The getter does no conversion to boolean, so the caller applies the
     * 1-for-on rule.
     */
    public int getAdDisplayOfferEnable() {
        return adDisplayOfferEnable;
    }

    /**
     * Returns the list still joined. Splitting "facebook;admob" on ";" gives two names in stored
     * order, with "facebook" first.
     */
    public String getAdNetworksBanner() {
        return adNetworksBanner;
    }

    public String getAdOnProductList() {
        return adOnProductList;
    }

    public String getAdNativeBannerHome() {
        return adNativeBannerHome;
    }

    public int getSupportUsEnabled() {
        return supportUsEnabled;
    }

    public int getUseCompareFeature() {
        return useCompareFeature;
    }

    public int getGoToStoreFromNotifEnable() {
        return goToStoreFromNotifEnable;
    }

    /**
     * May be null, since the constructor accepts any value and stores it unchanged.
     */
    public String getDriver() {
        return driver;
    }

    public String getBannerHomePageAdMob() {
        return bannerHomePageAdMob;
    }

    public String getBannerAdOnProductListAdMob() {
        return bannerAdOnProductListAdMob;
    }

    public String getBannerDisplayOfferAdMob() {
        return bannerDisplayOfferAdMob;
    }

    public String getNativeSmallBannerHomeFace() {
        return nativeSmallBannerHomeFace;
    }

    public String getBannerAdOnProductListFacebook() {
        return bannerAdOnProductListFacebook;
    }

    public String getNativeSmallBannerDisplayOfferFace() {
        return nativeSmallBannerDisplayOfferFace;
    }

    /**
     * Read together with getDisplayOfferInterstitial: this is the flag, and that getter returns
     * the value the flag switches on.
     */
    public int getDisplayOfferInterstitialEnabled() {
        return displayOfferInterstitialEnabled;
    }

    public String getDisplayOfferInterstitial() {
        return displayOfferInterstitial;
    }
}
