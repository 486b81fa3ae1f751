/*
 * Drives one Google Play subscription check, and if needed a purchase, through BillingHelper as a
 * chain of callbacks. queryProduct or queryProducts builds the helper and starts setup,
 * onSetupFinished queries owned purchases, onQueryFinished either reports an owned product or
 * launches the purchase screen, and onPurchaseFinished reports the outcome. Finishing branches
 * notify the PurchaseListener and then call dispose, which sets closed and drops the helper,
 * listener and context. Later query calls therefore do nothing, and late callbacks return early.
 * The hosting Activity must forward onActivityResult so the helper can complete a launched
 * purchase.
 */
package com.dorridex.me.palmreader.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorridex.me.billing.model.Inventory;
import com.dorridex.me.billing.model.Purchase;
import com.dorridex.me.billing.model.PurchaseResult;
import com.dorridex.me.palmreader.pay.google.BillingHelper;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.prefs.PrefsManager;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * One instance receives the setup, query and purchase callbacks, so the fields below carry the
 * state of a single flow from step to step.
 */
public final class PurchaseFlow implements BillingHelper.PurchaseCallback, BillingHelper.QueryCallback, BillingHelper.QueryListener {
	public static final Companion Companion;
	private static final boolean AUTO_CONNECT = true;
	private static final int REQUEST_CODE = 10001;
	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_FAILURE = 2;
	private PurchaseFlow.PurchaseListener listener;
	private String productId;
	/**
	 * Not assigned anywhere in this class, so it keeps its default false and the branches that
	 * test it end the flow when no listed product is owned.
	 */
	private boolean allowFallback;
	private BillingHelper billingClient;
	/**
	 * Set by dispose and never cleared, so an instance serves only one flow.
	 */
	private boolean closed;
	/**
	 * Set only by queryProducts. When true, an already-owned product is reported through
	 * onPurchased instead of starting a purchase.
	 */
	private boolean autoRestore;
	/**
	 * Passed back unchanged in every listener call. It is also stored as the purchase entrance
	 * after a successful purchase.
	 */
	private int subsType;
	private Context context;

	/**
	 * Repeated calls only set closed again, because each release is guarded by a null check.
	 */
	public final void dispose() {
		this.closed = true;
		if(this.billingClient != null) {
			BillingHelper helper = this.billingClient;
			if(helper == null) {
				Intrinsics.throwNpe();
			}

			// The helper is released before the reference is cleared, so callbacks arriving
			// afterwards find a null billingClient and return.
			helper.dispose();
			this.billingClient = (BillingHelper)null;
		}

		if(this.listener != null) {
			this.listener = (PurchaseFlow.PurchaseListener)null;
		}

		if(this.context != null) {
			this.context = (Context)null;
		}

	}

	/**
	 * Only results carrying REQUEST_CODE (10001), the code given to launchPurchase, are passed on;
	 * results arriving after dispose are ignored.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == Companion.getRequestCode()) {
			if(this.billingClient == null) {
				return;
			}

			BillingHelper helper = this.billingClient;
			if(helper == null) {
				Intrinsics.throwNpe();
			}

			helper.handleActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onSetupFinished(PurchaseResult result) {
		if(this.billingClient != null) {
			// A null context, as after dispose, means the flow is over, so the late callback is
			// dropped.
			if(this.context == null) {
				return;
			}

			if(!result.isSuccess()) {
				Toast.makeText(this.context, (CharSequence)result.getMessage(), 0).show();
				if(this.listener != null) {
					PurchaseFlow.PurchaseListener purchaseListener = this.listener;
					if(purchaseListener == null) {
						Intrinsics.throwNpe();
					}

					// The listener is notified before dispose because dispose clears the listener.
					purchaseListener.onNotSubscribed(Companion.getResultFailure(), productId, subsType, autoRestore);
				}

				this.dispose();
				Logger.log("subs", "GP付费服务连接失败");
			} else {
				Logger.log("subs", "GP付费服务连接成功");
				BillingHelper helper = this.billingClient;
				if(helper == null) {
					Intrinsics.throwNpe();
				}

				// Passing this as the listener makes onQueryFinished the next step.
				helper.queryInventory(false, null, (BillingHelper.QueryListener)this);
			}
		}

	}

	@Override
	public void onQueryFinished(PurchaseResult result, Inventory inventory) {
		if(this.billingClient != null) {
			if(this.context == null) {
				return;
			}

			// A null result is treated like success and goes on to inspect the inventory.
			if(result != null && result.isFailure()) {
				Toast.makeText(this.context, (CharSequence)result.getMessage(), 0).show();
				if(this.listener != null) {
					PurchaseFlow.PurchaseListener purchaseListener = this.listener;
					if(purchaseListener == null) {
						Intrinsics.throwNpe();
					}

					purchaseListener.onNotSubscribed(Companion.getResultFailure(), productId, subsType, autoRestore);
				}

				this.dispose();
				Logger.log("subs", "查询用户商品列表失败");
			} else {
				Logger.log("subs", "查询用户商品列成功");
				Purchase purchase = (Purchase)null;
				if(inventory != null) {
					String id = this.productId;
					// productId must have been set before the query started; a null id throws
					// here.
					if(id == null) {
						Intrinsics.throwNpe();
					}

					purchase = inventory.getPurchase(id);
				}

				// An owned target product ends the flow only with autoRestore. Without it, control
				// falls through to launching a purchase.
				if(purchase != null) {
					if(this.autoRestore) {
						if(this.listener != null) {
							PurchaseFlow.PurchaseListener purchaseListener = this.listener;
							if(purchaseListener == null) {
								Intrinsics.throwNpe();
							}

							purchaseListener.onPurchased(Companion.getResultFailure(), purchase, this.subsType, this.autoRestore);
						}

						this.dispose();
						return;
					}
				} else if(this.billingClient != null) {
					BillingHelper helper = this.billingClient;
					if(helper == null) {
						Intrinsics.throwNpe();
					}

					// With a request list, every listed id is checked, not just productId.
					if(helper.getRequestList() != null) {
						if(inventory == null && !this.allowFallback) {
							if(this.listener != null) {
								PurchaseFlow.PurchaseListener purchaseListener = this.listener;
								if(purchaseListener == null) {
									Intrinsics.throwNpe();
								}

								purchaseListener.onNotSubscribed(Companion.getResultFailure(), this.productId, this.subsType, this.autoRestore);
							}

							this.dispose();
							return;
						}

						BillingHelper requestHelper = this.billingClient;
						if(requestHelper == null) {
							Intrinsics.throwNpe();
						}

						Iterator iterator = requestHelper.getRequestList().iterator();

						// Example: list [A, "", B] with B owned and autoRestore true skips the
						// empty id, finds B, reports onPurchased with B's purchase and stops.
						while(iterator.hasNext()) {
							String item = (String)iterator.next();
							if(TextUtils.isEmpty(item)) {
								continue;
							}

							if(inventory != null) {
								Purchase temp = inventory.getPurchase(item);
								if(temp != null && this.autoRestore) {
									if(this.listener != null) {
										PurchaseFlow.PurchaseListener purchaseListener = this.listener;
										if(purchaseListener == null) {
											Intrinsics.throwNpe();
										}

										purchaseListener.onPurchased(Companion.getResultFailure(), temp, this.subsType, this.autoRestore);
									}

									this.dispose();
									return;
								}
							}
						}

						// No listed product is owned, so the flow reports onNotSubscribed instead
						// of offering a purchase.
						if(!this.allowFallback) {
							if(this.listener != null) {
								PurchaseFlow.PurchaseListener purchaseListener = this.listener;
								if(purchaseListener == null) {
									Intrinsics.throwNpe();
								}

								purchaseListener.onNotSubscribed(Companion.getResultFailure(), this.productId, this.subsType, this.autoRestore);
							}

							this.dispose();
							return;
						}
					}
				}

				// The purchase screen needs an Activity. With any other context, nothing is
				// launched and no listener call or dispose happens.
				if(this.context != null && this.context instanceof Activity) {
					if(this.billingClient == null) {
						return;
					}

					Logger.log("subs", "未订阅,进行付费");
					BillingHelper helper = this.billingClient;
					if(helper == null) {
						Intrinsics.throwNpe();
					}

					// The result comes back through onActivityResult with REQUEST_CODE and then
					// arrives in onPurchaseFinished.
					helper.launchPurchase((Activity)this.context, this.productId, "subs", Companion.getRequestCode(), (BillingHelper.PurchaseCallback)this, null);
				}
			}
		}

	}

	@Override
	public void onPurchaseFinished(PurchaseResult result, Purchase info) {
		if(this.billingClient != null) {
			if(this.context == null) {
				return;
			}

			if(!result.isFailure() && info != null) {
				// A successful purchase of a different product than productId produces no listener
				// call and leaves the flow open.
				if(this.productId != null && this.productId.equals(info.getProductId())) {
					if(this.listener != null) {
						PurchaseFlow.PurchaseListener purchaseListener = this.listener;
						if(purchaseListener == null) {
							Intrinsics.throwNpe();
						}

						purchaseListener.onPurchased(Companion.getResultSuccess(), info, this.subsType, this.autoRestore);
					}

					this.dispose();
					// This runs after dispose, which does not clear subsType, so the stored
					// entrance is still this flow's type.
					PrefsManager.getInstance().putIntPref("key_pay_subs_entrance", this.subsType);
					Logger.log("subs", "付费成功");
				}
			} else {
				Toast.makeText(this.context, (CharSequence)("Error purchasing " + result.getMessage()), 0).show();
				if(this.listener != null) {
					PurchaseFlow.PurchaseListener purchaseListener = this.listener;
					if(purchaseListener == null) {
						Intrinsics.throwNpe();
					}

					purchaseListener.onNotSubscribed(Companion.getResultSuccess(), this.productId, this.subsType, this.autoRestore);
				}

				this.dispose();
			}
		}

	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * setProductId must be called first, because the helper receives productId here and
	 * onQueryFinished dereferences it.
	 */
	public final void queryProducts(List<String> requestList, boolean autoRestore) {
		if(this.closed) {
		} else {
			this.autoRestore = autoRestore;
			this.billingClient = new BillingHelper(this.context, this.productId, requestList);
			BillingHelper helper = this.billingClient;
			if(helper == null) {
				Intrinsics.throwNpe();
			}

			helper.startSetup((BillingHelper.QueryCallback)this);
		}
	}

	/**
	 * autoRestore is left false, so a product that is already owned still leads to the purchase
	 * screen.
	 */
	public final void queryProduct(String productId) {
		if(this.closed) {
			;
		} else {
			this.productId = productId;
			this.billingClient = new BillingHelper(this.context, this.productId);
			BillingHelper helper = this.billingClient;
			if(helper == null) {
				Intrinsics.throwNpe();
			}

			helper.startSetup((BillingHelper.QueryCallback)this);
		}

	}

	public PurchaseFlow(Context context, PurchaseFlow.PurchaseListener listener, int subsType) {
		super();
		this.context = context;
		this.subsType = subsType;
		this.closed = false;
		this.listener = listener;
	}

	static {
		Companion = new Companion((DefaultConstructorMarker) null);
	}

	public static final class Companion {

		private final boolean isProductOwned(Context context, String productId) {
			// Returns false for a null context; otherwise it reads the per-product flag kept by
			// SubscriptionStore.
			return context != null ? SubscriptionStore.Companion.getInstance().isPurchased(context, productId) : false;
		}

		public final boolean hasSubscription(Context context) {
			// True when the flag for either of the two subscription product ids is set.
			return this.isProductOwned(context, "com.futureme.monthly") || this.isProductOwned(context, "com.futureme.yearly");
		}

		/**
		 * The store page is skipped when there is no context to open it from.
		 */
		public final boolean shouldSkipStore(Context context) {
			return context == null;
		}

		public final int getRequestCode() {
			return PurchaseFlow.REQUEST_CODE;
		}

		public final int getResultSuccess() {
			return PurchaseFlow.RESULT_SUCCESS;
		}

		public final int getResultFailure() {
			return PurchaseFlow.RESULT_FAILURE;
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public interface PurchaseListener {
		/**
		 * code is RESULT_SUCCESS or RESULT_FAILURE from Companion, and product is the subsType
		 * given to the constructor.
		 */
		void onPurchased(int code, Purchase purchase, int product, boolean autoRestore);

		void onNotSubscribed(int code, String productId, int product, boolean autoRestore);
	}
}
