/*
 * Keeps user state as boolean flags in the injected SharedPreferences: a premium flag, one flag
 * per purchased package keyed by its sku, and a decoration flag. canDownloadPackage combines the
 * package's add-on type with the premium and purchase flags. Each write commits at once.
 */
package jp.co.mitenex.photograd.model;

import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * ユーザーに関するsingeltonデータを保持するクラスです．
 *
 */
@Singleton
public class User {

    @Inject
    SharedPreferences mPreferences;

    private static final String PREF_PREMIUM = "premium";
    private static final String DECO = "DECORATION";

    public boolean isPremium() {
        return mPreferences.getBoolean(PREF_PREMIUM, false);
    }

    public boolean hasPurchasedPackage(AddonPackage pkg) {
        // The flag is read under the package's sku, the same key that purchasedPackage writes.
        return mPreferences.getBoolean(pkg.sku, false);
    }

    public void becomePremium() {
        // commit writes to storage before returning, so a read right after sees the new value.
        mPreferences.edit().putBoolean(PREF_PREMIUM, true).commit();
    }

    public void purchasedPackage(String sku) {
        mPreferences.edit().putBoolean(sku, true).commit();
    }

    public boolean canDownloadPackage(AddonPackage pkg) {
        // FREE packages always pass. FREE_FOR_PREMIUM packages need the premium flag, and
        // NEED_PURCHASE packages need their sku flag. Any other type gives false; for example, a
        // FREE_FOR_PREMIUM package for a user who is not premium gives false.
        return pkg.addonType == AddonPackage.AddonType.FREE
                || (pkg.addonType == AddonPackage.AddonType.FREE_FOR_PREMIUM && isPremium())
                || (pkg.addonType == AddonPackage.AddonType.NEED_PURCHASE && hasPurchasedPackage(pkg));
    }

    public boolean isDecoration() {
        return mPreferences.getBoolean(DECO, false);
    }

    /**
     * Stores the given value, so passing false clears the flag.
     */
    public void actDecoration(boolean acted) {
        mPreferences.edit().putBoolean(DECO, acted).commit();
    }
}
