// Stand-in for the Mobile Ads SDK's AdMob adapter: only its class is used, as the key of the
// network extras (npa=1, non-personalised ads) that Consent.getAdRequest adds to a request.
package com.google.ads.mediation.admob

class AdMobAdapter
