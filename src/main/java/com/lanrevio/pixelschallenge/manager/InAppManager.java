/*
 * Defines purchasable spin and coin products and handles what follows a purchase. Product ids are
 * built from two prefixes plus a tier suffix, and each id has a default quantity and an icon.
 * cacheSkuDetails stores store-provided currency, price and volume per id. consumeInApp uses those
 * cached values (or the default quantity) to credit spins or coins through PlayerManager, mark the
 * user as paid, count the purchase and report price and currency to analytics. getGGKey rebuilds a
 * key from a string resource by cutting it into six pieces and applying a different character
 * transform to each.
 */
package com.lanrevio.pixelschallenge.manager;

import android.content.Context;
import android.util.Log;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;

import java.util.HashMap;

public class InAppManager {
    private static final String TAG = "InAppManager";

    /* Const values */
    public static final String PREFIX_INAPP_ID_SPINS = "com.lanrevio.pixelschallenge.image.products.spins";
    public static final String PREFIX_INAPP_ID_COINS = "com.lanrevio.pixelschallenge.image.products.coins";

    public static final String INAPP_ID_SPINS_TIER_0 = String.format("%s.tier_0", PREFIX_INAPP_ID_SPINS);
    public static final String INAPP_ID_SPINS_TIER_1 = String.format("%s.tier_1", PREFIX_INAPP_ID_SPINS);
    public static final String INAPP_ID_SPINS_TIER_2 = String.format("%s.tier_2", PREFIX_INAPP_ID_SPINS);
    public static final String INAPP_ID_SPINS_TIER_3 = String.format("%s.tier_3", PREFIX_INAPP_ID_SPINS);
    public static final String INAPP_ID_SPINS_TIER_4 = String.format("%s.tier_4", PREFIX_INAPP_ID_SPINS);
    public static final String INAPP_ID_SPINS_TIER_5 = String.format("%s.tier_5", PREFIX_INAPP_ID_SPINS);
    public static final String INAPP_ID_SPINS_PROMO = String.format("%s.promo", PREFIX_INAPP_ID_SPINS);

    public static final String INAPP_ID_COINS_TIER_0 = String.format("%s.tier_0", PREFIX_INAPP_ID_COINS);
    public static final String INAPP_ID_COINS_TIER_1 = String.format("%s.tier_1", PREFIX_INAPP_ID_COINS);
    public static final String INAPP_ID_COINS_TIER_2 = String.format("%s.tier_2", PREFIX_INAPP_ID_COINS);
    public static final String INAPP_ID_COINS_TIER_3 = String.format("%s.tier_3", PREFIX_INAPP_ID_COINS);
    public static final String INAPP_ID_COINS_TIER_4 = String.format("%s.tier_4", PREFIX_INAPP_ID_COINS);
    public static final String INAPP_ID_COINS_TIER_5 = String.format("%s.tier_5", PREFIX_INAPP_ID_COINS);

    /* Numbers of products available */
    private static HashMap<String, Integer> mInAppIdValueMap;

    public static final int VALUE_SPINS_TIER_0 = 4;
    public static final int VALUE_SPINS_TIER_1 = 50;
    public static final int VALUE_SPINS_TIER_2 = 200;
    public static final int VALUE_SPINS_TIER_3 = 400;
    public static final int VALUE_SPINS_TIER_4 = 900;
    public static final int VALUE_SPINS_TIER_5 = 2000;
    public static final int VALUE_SPINS_TIER_PROMO = 75;

    public static final int VALUE_COINS_TIER_0 = 50;
    public static final int VALUE_COINS_TIER_1 = 350;
    public static final int VALUE_COINS_TIER_2 = 750;
    public static final int VALUE_COINS_TIER_3 = 2000;
    public static final int VALUE_COINS_TIER_4 = 4500;
    public static final int VALUE_COINS_TIER_5 = 15000;

    public static final String PREF_IS_PAID_USER = "is_paid_user";
    private static final String COUNT_IN_APP_BOUGHT = "count_in_app_bought";


    /**
     * Initialize the product id / number values dictionary
     */
    private static void initInAppIdValueMap() {
        if (mInAppIdValueMap == null) {
            mInAppIdValueMap = new HashMap<>(11);

            mInAppIdValueMap.put(INAPP_ID_SPINS_TIER_0, VALUE_SPINS_TIER_0);
            mInAppIdValueMap.put(INAPP_ID_SPINS_TIER_1, VALUE_SPINS_TIER_1);
            mInAppIdValueMap.put(INAPP_ID_SPINS_TIER_2, VALUE_SPINS_TIER_2);
            mInAppIdValueMap.put(INAPP_ID_SPINS_TIER_3, VALUE_SPINS_TIER_3);
            mInAppIdValueMap.put(INAPP_ID_SPINS_TIER_4, VALUE_SPINS_TIER_4);
            mInAppIdValueMap.put(INAPP_ID_SPINS_TIER_5, VALUE_SPINS_TIER_5);
            mInAppIdValueMap.put(INAPP_ID_SPINS_PROMO, VALUE_SPINS_TIER_PROMO);

            mInAppIdValueMap.put(INAPP_ID_COINS_TIER_0, VALUE_COINS_TIER_0);
            mInAppIdValueMap.put(INAPP_ID_COINS_TIER_1, VALUE_COINS_TIER_1);
            mInAppIdValueMap.put(INAPP_ID_COINS_TIER_2, VALUE_COINS_TIER_2);
            mInAppIdValueMap.put(INAPP_ID_COINS_TIER_3, VALUE_COINS_TIER_3);
            mInAppIdValueMap.put(INAPP_ID_COINS_TIER_4, VALUE_COINS_TIER_4);
            mInAppIdValueMap.put(INAPP_ID_COINS_TIER_5, VALUE_COINS_TIER_5);

            Log.d(TAG, "In Apps indexes : " + mInAppIdValueMap.toString());
        }
    }

    public static HashMap<String, Integer> getInAppIdValueMap() {
        initInAppIdValueMap();
        return mInAppIdValueMap;
    }

    /**
     * Matching ignores case. Unknown ids and both tier_0 ids have no branch and return -1, and the
     * promo spin pack reuses the tier 1 spin icon.
     */
    public static int getResourceIconForProductId(String skuId) {
        int icon = -1;

        if (skuId.equalsIgnoreCase(INAPP_ID_COINS_TIER_1)) {
            icon = R.drawable.ic_coins_1;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_COINS_TIER_2)) {
            icon = R.drawable.ic_coins_2;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_COINS_TIER_3)) {
            icon = R.drawable.ic_coins_3;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_COINS_TIER_4)) {
            icon = R.drawable.ic_coins_4;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_COINS_TIER_5)) {
            icon = R.drawable.ic_coins_5;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_SPINS_TIER_1)) {
            icon = R.drawable.ic_spins_1;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_SPINS_TIER_2)) {
            icon = R.drawable.ic_spins_2;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_SPINS_TIER_3)) {
            icon = R.drawable.ic_spins_3;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_SPINS_TIER_4)) {
            icon = R.drawable.ic_spins_4;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_SPINS_TIER_5)) {
            icon = R.drawable.ic_spins_5;
        } else if (skuId.equalsIgnoreCase(INAPP_ID_SPINS_PROMO)) {
            icon = R.drawable.ic_spins_1;
        }

        return icon;
    }


    /**
     * Credit the value of the product to the user and log purchase
     *
     * @param productId
     */
    public static void consumeInApp(String productId) {
        initInAppIdValueMap();

        // Callers must pass an id that has either a cached volume or an entry in the map;
        // otherwise getVolume unboxes a null lookup result and throws NullPointerException.
        final int volume = getVolume(productId);

        // An id with neither prefix credits nothing, but it is still marked paid, counted and
        // logged below.
        if (productId.startsWith(PREFIX_INAPP_ID_SPINS)) {
            PlayerManager.getInstance().creditSpins(volume);
        } else if (productId.startsWith(PREFIX_INAPP_ID_COINS)) {
            PlayerManager.getInstance().creditCoins(volume);
        }

        setPaidUser();

        addInAppBought();

        // When cacheSkuDetails never ran for this id, the reports receive price 0 and currency
        // null.
        FacebookAnalyticsManager.logPurchase(productId, getPriceFromCache(productId), getCurrencyFromCache(productId));
        AdmobConversionManager.reportFirstInAppPurchase(getPriceFromCache(productId), getCurrencyFromCache(productId));
        AdmobConversionManager.reportInAppPurchase(getPriceFromCache(productId), getCurrencyFromCache(productId));
    }

    public static void cacheSkuDetails(String skuId, String currencyCode, double priceValue, String priceText, int volumeValue) {
        // The four values are staged on the shared editor and written together by the single
        // commit below; each key is a field prefix followed by the sku id, e.g. "currency_" plus
        // the id.
        AppController.editorApp.putString(String.format("currency_%s", skuId), currencyCode);
        // Only store float in Prefs so we lose a little precision but it's not an issue for Skus
        AppController.editorApp.putFloat(String.format("price_value_%s", skuId), (float) priceValue);
        AppController.editorApp.putString(String.format("price_text_%s", skuId), priceText);
        AppController.editorApp.putInt(String.format("volume_value_%s", skuId), volumeValue);

        AppController.editorApp.commit();
    }

    public static String getPriceTextFromCache(String skuId) {
        // Falls back to the store dialog's buy label when no price text is cached.
        return AppController.prefsApp.getString(String.format("price_text_%s", skuId),
                AppController.getInstance().getString(R.string.lbl_buy_store_dialog));
    }

    public static int getVolume(String skuId) {
        int detailsVolume = AppController.prefsApp.getInt(String.format("volume_value_%s", skuId), 0);
        // A cached volume of 0 counts as absent; e.g. the spins tier_1 id with nothing cached
        // returns the default 50.
        return detailsVolume != 0 ? detailsVolume : getInAppIdValueMap().get(skuId);
    }

    public static float getPriceFromCache(String skuId) {
        return AppController.prefsApp.getFloat(String.format("price_value_%s", skuId), 0);
    }

    public static String getCurrencyFromCache(String skuId) {
        return AppController.prefsApp.getString(String.format("currency_%s", skuId), null);
    }

    public static boolean isPaidUser() {
        return AppController.prefsApp.getBoolean(PREF_IS_PAID_USER, false);
    }

    private static void setPaidUser() {
        if (!isPaidUser()) {
            // Written only once, so isPaidUser stays true from the first purchase on.
            AppController.editorApp.putBoolean(PREF_IS_PAID_USER, true).commit();
        }
    }

    public static void addInAppBought() {
        // Read, increment and commit; the count starts from 0 when the key is absent.
        AppController.editorApp.putInt(COUNT_IN_APP_BOUGHT, getInAppsBoughtCount() + 1).commit();
    }

    public static int getInAppsBoughtCount() {
        return AppController.prefsApp.getInt(COUNT_IN_APP_BOUGHT, 0);
    }

    //Obfuscation Methods
    public static String getGGKey(Context context) {
        // The pieces are transformed independently and concatenated in order. Changing this
        // resource therefore requires encoding each sixth with the inverse of its own transform.
        String obfuscated = context.getString(R.string.in_app_license_key_obfuscated);

        String[] split_str = divideStringIn6(obfuscated);

        return decodePart1(split_str[0]) + decodePart2(split_str[1]) + decodePart3(split_str[2]) + decodePart4(split_str[3]) + decodePart5(split_str[4]) + decodePart6(split_str[5]);
    }

    private static String[] divideStringIn6(String s) {
        // we create the array where we will return it, with the right size
        String[] result = new String[6];

        //get str length and the sub one
        int current_string_start_index = 0;
        int string_length = s.length();

        // we browse the number of string
        for (int i = 0; i < 6; i++) {
            int current_string_end_index;
            //if we are at the last string, set end to maximum to avoid missed characters
            if (i < 5) {
                //else we just add the string part
                current_string_end_index = current_string_start_index + string_length / 6;
            } else {
                current_string_end_index = string_length;
            }

            // get the substring and set it in the array
            result[i] = s.substring(current_string_start_index, current_string_end_index);

            //change starting point of next substring
            current_string_start_index = current_string_end_index;
        }

        return result;
    }

    /**
     * Reverses the characters, e.g. "abc" becomes "cba".
     */
    public static String decodePart1(String part1) {
        int length = part1.length();

        StringBuilder sb = new StringBuilder(length);
        for (int i = length - 1; i >= 0; i--)
            sb.append(part1.charAt(i));

        return sb.toString();
    }

    public static String decodePart2(String part2) {
        StringBuilder sb = new StringBuilder(part2.length());
        //increment each character to decode the string
        for (int i = 0; i < part2.length(); i++) {
            // Raises each character code by one, e.g. 'a' becomes 'b'.
            sb.append(Character.toChars(part2.charAt(i) + 1));
        }

        return sb.toString();
    }

    public static String decodePart3(String part3) {
        int length = part3.length();

        StringBuilder sb = new StringBuilder(length);
        // swap the case of all chars
        for (int i = 0; i < length; i++) {
            // Characters that are not lowercase, such as digits, go to the else branch, where
            // toLowerCase leaves non-letters unchanged.
            if (Character.isLowerCase(part3.charAt(i)))
                sb.append(Character.toUpperCase(part3.charAt(i)));
            else
                sb.append(Character.toLowerCase((part3.charAt(i))));
        }

        return sb.toString();
    }

    public static String decodePart4(String part4) {
        StringBuilder sb = new StringBuilder(part4.length());

        // do the decode2 on the reversed string
        sb.append(decodePart2(decodePart1(part4)));

        return sb.toString();

    }

    public static String decodePart5(String part5) {
        StringBuilder sb = new StringBuilder(part5.length());

        // decode3 on reversed string
        sb.append(decodePart1(decodePart3(part5)));

        return sb.toString();
    }

    public static String decodePart6(String part6) {
        StringBuilder sb = new StringBuilder(part6.length());

        // reverse the string then decode3
        sb.append(decodePart3(decodePart1(part6)));

        return sb.toString();
    }
}
