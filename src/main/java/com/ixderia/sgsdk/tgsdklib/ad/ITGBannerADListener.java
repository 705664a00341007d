package com.ixderia.sgsdk.tgsdklib.ad;

/** Banner events; none of the adapters here shows banners. */
public interface ITGBannerADListener {
}
