/*
 * Decides whether to show the rate dialog and shows it when allowed. Each failed condition calls
 * finish on the callback at once and returns false; when the dialog is shown, the callback goes to
 * RateDialog instead.
 */
package com.dorridex.me.palmreader.rate;

import android.content.Context;

import com.dorridex.me.palmreader.app.MyApp;
import com.dorridex.me.palmreader.baseInfo.util.BaseInfoUtils;
import com.dorridex.me.palmreader.util.StoreUtils;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.widget.dialog.RateDialog;

public class RateChecker {
	public static boolean shouldShowRate(Context context, Finishable finishable) {
        if (!PrefsManager.getInstance().getBooleanPref("key_rate_should_show", true)) {
            if (finishable != null) {
                finishable.finish();
            }
            return false;
        }
		// Blocks once the stored show count exceeds 2, i.e. from a count of 3 on.
		if (PrefsManager.getInstance().getIntPref("key_rate_show_times", 0) > 2) {
			if (finishable != null) {
				finishable.finish();
			}
			return false;
		}

		long preTime = PrefsManager.getInstance().getLongPref("key_rate_pre_show_time", 0);
		long currentTime = System.currentTimeMillis();

		// 14400000 ms is 4 hours: last shown 3 h ago gives 10800000, which is below the limit, so
		// no dialog. With no stored time the default 0 always passes.
		if (currentTime - preTime < 14400000L) {
			if (finishable != null) {
				finishable.finish();
			}
			return false;
		}

		if (!BaseInfoUtils.isAvailable(MyApp.getInstance())) {
			if (finishable != null) {
				finishable.finish();
			}
			return false;
		}

		if (!StoreUtils.isGooglePlayInstalled(MyApp.getInstance())) {
			if (finishable != null) {
				finishable.finish();
			}
			return false;
		}

		RateDialog rateDialog = new RateDialog(context, finishable);
		rateDialog.show();
		return true;
	}
}
