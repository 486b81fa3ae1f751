/*
 * A process-wide singleton that keeps the effective subscription type and its start time in
 * preferences. The effective type is 101 or 103 as written by SubscriptionChecker, and -1 when
 * unset. checkExpiry reads these values and maps type 103 to YEAR_DAYS (360) and 101 to MONTH_DAYS
 * (30) through the Companion.
 */
package com.dorridex.me.palmreader.billing;

import com.dorridex.me.palmreader.prefs.PrefsManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

 public final class SubscriptionStatus {
  private static final int GRACE_DAYS = 3;
  private static final long MILLIS_PER_DAY = (long)86400000;
  /**
   * All callers share this single instance through Companion.getInstance, so they see the same
   * preference keys.
   */
  private static final SubscriptionStatus INSTANCE = new SubscriptionStatus();
  public static final SubscriptionStatus.Companion Companion =new SubscriptionStatus.Companion((DefaultConstructorMarker)null);
  private static final int YEAR_DAYS = 360;
  private static final int HALF_YEAR_DAYS = 180;
  private static final int MONTH_DAYS = 30;

  private SubscriptionStatus() {
  }

  public final void checkExpiry() {
    // Reads the stored subscription state; the values are not used.
    System.currentTimeMillis();
    this.getStartTime();
    int effectiveType = this.getEffectiveType();
    switch(effectiveType) {
    case 103:
      Companion.getYearDays();
      break;
    case 101:
      Companion.getMonthDays();
    }
  }

  public final void setEffectiveType(int effectiveType) {
    PrefsManager.getInstance().putIntPref("key_pay_subs_effective_type", effectiveType);
  }

  public final long getStartTime() {
    // Returns 0 when no start time has been stored.
    return PrefsManager.getInstance().getLongPref("key_pay_subs_start_time", 0);
  }

  public final int getEffectiveType() {
    // Returns -1 when no type has been stored, and that value matches neither case in checkExpiry.
    return PrefsManager.getInstance().getIntPref("key_pay_subs_effective_type", -1);
  }


 public  static final class Companion {
  public final SubscriptionStatus getInstance() {
   return SubscriptionStatus.INSTANCE;
  }

  public final int getYearDays() {
    return SubscriptionStatus.YEAR_DAYS;
  }

  public final int getMonthDays() {
    return SubscriptionStatus.MONTH_DAYS;
  }

   private Companion() {
  }

   public Companion(DefaultConstructorMarker marker) {
    this();
  }
 }
}
