/*
 * Keeps one purchase flag per product as a boolean in the default SharedPreferences, using the
 * product id as the key. A single shared instance is reached through Companion.getInstance. Its
 * synchronized methods serialise access to the purchased field, which caches the last flag read or
 * written. recordPurchase sets a flag, clearPurchase resets it, and isPurchased reads it back with
 * false as the default.
 */
package com.dorridex.me.palmreader.billing;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dorridex.me.palmreader.app.MyApp;

import kotlin.jvm.internal.DefaultConstructorMarker;

 public final class SubscriptionStore {
  public static final Companion Companion = new Companion(null);
  private static final SubscriptionStore instance = new SubscriptionStore();
  private boolean purchased;

  /**
   * Writes the flag and then caches true; androidId is accepted but not stored.
   */
  private final synchronized void saveFlag(Context context, String valueKey, String androidId) {
    if(context == null) {
    } else {
      this.writeFlag(context, valueKey);
      this.purchased = true;
    }

  }

  private final boolean readFlag(Context context, String valueKey) {
    // Returns false for a null context or a missing key, so a product that was never recorded
    // reads as not purchased.
    return context == null?false: PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(valueKey, false);
  }

  private final void writeFlag(Context context, String valueKey) {
    if(context == null) {
    } else {
      // apply updates the in-memory preferences at once and writes to disk in the background, so a
      // following readFlag already sees true.
      PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean(valueKey, true).apply();
    }

  }

  public final synchronized void recordPurchase(Context context, String valueKey, String androidId) {
    if(context == null) {
    } else {
      this.saveFlag(context, valueKey, androidId);
    }

  }

  public final synchronized void clearPurchase(String productID) {
    // Writes false rather than removing the key; readFlag treats both the same way.
    PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putBoolean(productID, false).apply();
    this.purchased = false;
  }

  public final synchronized boolean isPurchased(Context context, String valueKey) {
    // Each read also overwrites the cached field, so it reflects the most recently queried
    // product.
    this.purchased = this.readFlag(context, valueKey);
    return this.purchased;
  }


 public  static final class Companion {
  public final SubscriptionStore getInstance() {
   return SubscriptionStore.instance;
  }

   private Companion() {
  }

   public Companion(DefaultConstructorMarker marker) {
    this();
  }
 }
}
