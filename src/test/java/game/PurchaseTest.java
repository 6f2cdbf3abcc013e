/*
 * Checks GLHelper's purchase calls across delegates. With no delegate every call gives a neutral
 * answer, the game activity forwards its lifecycle, and the Google Play delegate runs against
 * BillingClient's store switches. The China Mobile delegate queues each order's billing result.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.Game11Bits.ChinaMobilePurchaseDelegate;
import com.android.Game11Bits.FreeMainActivity;
import com.android.Game11Bits.GLHelper;
import com.android.Game11Bits.MainActivity;
import com.android.Game11Bits.PurchaseDelegate;
import com.android.Game11Bits.SleepWalkerGameActivity;
import com.android.Game11Bits.SleepWalkerTapjoyGameActivity;
import com.android.billingclient.api.BillingClient;

import device.ShadowGameLib;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PurchaseTest extends GameTestBase {
	private static final String[] PRODUCTS = { "gems", "gold" };

	@Test
	public void withoutADelegatePurchaseCallsAnswerNothing() {
		// The base edition installs no delegate.
		game(MainActivity.class, SleepWalkerGameActivity.class);
		GLHelper.downloadProductInfo(PRODUCTS);
		GLHelper.restoreTransactions();
		GLHelper.confirmPurchase("t");
		// The void calls do nothing and do not throw; the rest answer false or null.
		assertEquals(Arrays.asList(false, false, false, null, null), Arrays.asList(GLHelper.requestPurchase("gems"),
				GLHelper.isProductInfoReady(), GLHelper.areInAppPurchasesAvailable(), GLHelper.getProductPrice("gems"), GLHelper.getDefaultCurrency()));
	}

	@Test
	public void theGameActivityForwardsItsLifecycleToItsDelegate() {
		SleepWalkerTapjoyGameActivity game = game(FreeMainActivity.class, SleepWalkerTapjoyGameActivity.class);
		List<String> calls = new ArrayList<String>();
		// Records each method name. Boolean methods answer true and all others answer null.
		PurchaseDelegate recorder = (PurchaseDelegate) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PurchaseDelegate.class },
				(proxy, method, args) -> calls.add(method.getName()) && method.getReturnType() == boolean.class ? true : null);
		// Installed after launch, so the create and first start are not recorded.
		ReflectionHelpers.setField(game, "mPurchaseDelegate", recorder);
		controller().pause().stop().restart().resume();
		controller().pause().stop().destroy();
		// The pauses record nothing, so onPause is not forwarded. Stop, restart and resume map to
		// onStop, onStart and onResume, and destroy maps to onDestroy.
		assertEquals(Arrays.asList("onStop", "onStart", "onResume", "onStop", "onDestroy"), calls);
	}

	@Test
	public void googlePlayByDefaultKnowsNoPriceAndCancelsPurchases() {
		game(FreeMainActivity.class, SleepWalkerTapjoyGameActivity.class);
		// Billing is ready after launch, but product info is not until a details reply arrives.
		assertTrue(GLHelper.areInAppPurchasesAvailable());
		assertFalse(GLHelper.isProductInfoReady());
		GLHelper.downloadProductInfo(PRODUCTS);
		idle();
		// With nothing listed, the reply holds no products, so price and currency stay null and
		// the purchase is refused.
		assertNull(GLHelper.getProductPrice("gems"));
		assertNull(GLHelper.getDefaultCurrency());
		assertFalse(GLHelper.requestPurchase("gems"));
		BillingClient.listProduct("gems", "1,99 €", "EUR");
		GLHelper.downloadProductInfo(PRODUCTS);
		idle();
		// Once gems is listed the flow launches, but by default the buyer cancels: nothing is
		// queued and the cancellation is logged.
		assertTrue(GLHelper.requestPurchase("gems"));
		idle();
		assertTrue(ShadowGameLib.validationQueue.isEmpty());
		assertTrue(logs("GooglePlayPurchaseDelegate").contains("purchase cancelled: the buyer cancelled"));
	}

	@Test
	public void googlePlayPaidPurchasesAreQueuedConfirmedAndRestored() throws Exception {
		BillingClient.listProduct("gems", "1,99 €", "EUR");
		BillingClient.letPurchasesPay(true);
		game(FreeMainActivity.class, SleepWalkerTapjoyGameActivity.class);
		GLHelper.downloadProductInfo(PRODUCTS);
		idle();
		assertTrue(GLHelper.isProductInfoReady());
		assertEquals("1,99 €", GLHelper.getProductPrice("gems"));
		assertEquals("EUR", GLHelper.getDefaultCurrency());
		// gold was never listed, so it is refused.
		assertFalse(GLHelper.requestPurchase("gold"));
		assertTrue(GLHelper.requestPurchase("gems"));
		idle();
		Object[] queued = ShadowGameLib.validationQueue.get(0);
		JSONObject receipt = new JSONObject((String) queued[0]);
		assertEquals("gems", receipt.getString("productId"));
		// Index 2 is the final-build flag, false for this build.
		assertEquals(false, queued[2]);
		GLHelper.restoreTransactions();
		idle();
		// The unconsumed purchase is queued again, identical to the first entry.
		assertArrayEquals(queued, ShadowGameLib.validationQueue.get(1));
		GLHelper.confirmPurchase(receipt.getString("purchaseToken"));
		idle();
		GLHelper.restoreTransactions();
		idle();
		// After its token is consumed, a restore adds nothing, so two entries remain.
		assertEquals(2, ShadowGameLib.validationQueue.size());
	}

	@Test
	public void chinaMobileOrdersQueueTheirBillingResult() {
		SleepWalkerGameActivity game = game(MainActivity.class, SleepWalkerGameActivity.class);
		ChinaMobilePurchaseDelegate delegate = new ChinaMobilePurchaseDelegate(game, "app", "key");
		ReflectionHelpers.setField(game, "mPurchaseDelegate", delegate);
		// The delegate is built directly and installed both on the activity and in GLHelper.
		GLHelper.setInAppDelegate(delegate);
		assertFalse(GLHelper.areInAppPurchasesAvailable());
		idle();
		// Purchases become available only once idle has run the delegate's pending set-up.
		assertTrue(GLHelper.areInAppPurchasesAvailable());
		assertFalse(GLHelper.requestPurchase("gems"));
		delegate.registerProductPurchaseCode("gems", "30000001");
		// A product needs a registered code before its purchase is accepted.
		assertTrue(GLHelper.requestPurchase("gems"));
		idle();
		// While orders do not pay, the queued entry is null, null, false.
		assertArrayEquals(new Object[] { null, null, false }, ShadowGameLib.validationQueue.get(0));
		Purchase.letOrdersPay(true);
		assertTrue(GLHelper.requestPurchase("gems"));
		idle();
		Object[] paid = ShadowGameLib.validationQueue.get(1);
		// A paid order queues the product ID, a trade ID and true.
		assertEquals(Arrays.asList("gems", true), Arrays.asList(paid[0], paid[2]));
		OnPurchaseListener listener = ReflectionHelpers.getField(delegate, "mPurchaseListener");
		HashMap<String, String> answer = new HashMap<String, String>();
		answer.put("TradeID", "unregistered");
		listener.onBillingFinish(102, answer);
		GLHelper.confirmPurchase((String) paid[1]);
		answer.put("TradeID", (String) paid[1]);
		listener.onBillingFinish(102, answer);
		// Neither billing answer adds to the queue: not the one with an unknown trade ID, and not
		// the one repeating the confirmed trade ID.
		assertEquals(2, ShadowGameLib.validationQueue.size());
	}
}
