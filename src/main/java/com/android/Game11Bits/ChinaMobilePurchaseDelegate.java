/*
 * Adapts the China Mobile purchase SDK to the PurchaseDelegate interface. The constructor sets up
 * the SDK with a listener. requestPurchase looks up the pay code registered for a product id,
 * places an order and records the returned transaction id against that product. When billing
 * finishes, the listener maps the trade id back to its product and queues it for in-app validation
 * through GameLib, and confirmPurchase drops the record. Product info and prices are never
 * fetched, so readiness is reported as true and prices as null.
 */
package com.android.Game11Bits;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class ChinaMobilePurchaseDelegate implements PurchaseDelegate{

	/**
	 * Receives the SDK callbacks. Only init and billing completion do any work; the download,
	 * apply and query hooks are empty.
	 */
	private class MainPurchaseListener implements OnPurchaseListener {
			private final String TAG = "ChinaMobilePurchaseListener";
		    GameActivity mActivity;
		    boolean sdkAvailable;
		    /**
		     * Maps transaction id to product id. requestPurchase fills it and onBillingFinish
		     * reads it.
		     */
		    Map<String, String> mPurchaseRequests = new HashMap<String, String>();
		    
		    public MainPurchaseListener( GameActivity activity ) {
		        mActivity = activity;
		        sdkAvailable = false;
		    }

		    @Override
		    public void onAfterApply() {
		    }

		    @Override
		    public void onAfterDownload() {
		    }

		    @Override
		    public void onBeforeApply() {
		    }

		    @Override
		    public void onBeforeDownload() {
		    }

		    
		    public void registerPurchaseRequest(String txId, String productId)
		    {
		    	mPurchaseRequests.put(txId, productId);
		    }
		    
		    public synchronized void removePurchaseRequest(String txId)
		    {
		    	mPurchaseRequests.remove(txId);
		    }
		    
		    @Override
		    public void onInitFinish(int code) {
		       	Log.w(TAG, "Init finish, status code = " + Purchase.getDescription(code));
		       	Log.w(TAG, "Init finish, status code = " + Purchase.getReason(code));
		    	// Set whatever the init code is, so availability only means the init callback has
		    	// fired.
		    	sdkAvailable = true;
		    }

		    boolean isSDKAvailable()
		    {
		    	return sdkAvailable;
		    }
		    
		    @SuppressWarnings("rawtypes")
		    @Override
		    public void onBillingFinish(int code, HashMap orderInfo) {
		     	Log.w(TAG, "billing finish, status code = " + code);		    	
		        String result = "Order: Order";
		        // Codes 102 and 104 take the path that looks up the trade id. A trade id with no
		        // recorded request queues nothing.
		        if (code == 102 || code == 104) {
		        	if (orderInfo!=null) {
		            String LeftDay = (String) orderInfo.get("LeftDay");
		            String OrderId = (String) orderInfo.get("OrderId");
		            String Paycode = (String) orderInfo.get("Paycode");
		            String TradeID = (String) orderInfo.get("TradeID");
		            if (mPurchaseRequests.containsKey(TradeID)) 
		            	GameLib.addItemToInAppValidationQueue(mPurchaseRequests.get(TradeID), TradeID, true);
		            result = "Order results:" + Purchase.getReason(code)	;
		        	}
		        } else {
		        	// Any other code queues a result with the success flag false and no
		        	// transaction id.
		        	result = "Order results:" + Purchase.getReason(code)	;
	            	GameLib.addItemToInAppValidationQueue(mPurchaseRequests.get(null), null, false);
		        }
		        Log.w(TAG, result);
		    }

		    @SuppressWarnings("rawtypes")
			@Override
		    public void onQueryFinish(int code, HashMap queryInfo) {
		    }

		}	    
	
	GameActivity mActivity;
    private Purchase mPurchase;
	private MainPurchaseListener mPurchaseListener;
	
	/**
	 * Maps in-app product id to pay code. A product missing here cannot be ordered.
	 */
	private Map<String,String> mProductPurchaseCodes;
	
	public ChinaMobilePurchaseDelegate(GameActivity activity, String appID, String appKey)
	{
        mActivity = activity;
        mProductPurchaseCodes = new HashMap<String,String>();
        mPurchase = Purchase.getInstance();
        // If the SDK instance is null, no app info or listener is set, and requestPurchase returns
        // false.
        if (mPurchase!=null) {
            mPurchase.setAppInfo(appID,appKey);
            mPurchaseListener = new MainPurchaseListener(mActivity);
            mPurchase.init(mActivity, mPurchaseListener);
        }		
	}
	
	// Maps an in-app product id to its China Mobile pay code
	public void registerProductPurchaseCode(String iapID, String purchaseCode)
	{
		mProductPurchaseCodes.put(iapID, purchaseCode);
	}
	
	//*******************
	//   PurchaseDelegate implementation

	@Override
	public boolean isProductInfoReady() {
		return true;
	}

	@Override
	public String getProductPrice(String productID) {
		return null;
	}

	@Override
	public String getDefaultCurrency() {
		return "\u00a5";
	}

	@Override
	public void downloadProductInfo(String[] productIDs) {
	}

	@Override
	public boolean areInAppPurchasesAvailable() {
        Log.w("ChinaMobilePurchaseDelegate", "areInAppPurchasesAvailable");
        return mPurchaseListener.isSDKAvailable();
	}

	@Override
	public boolean requestPurchase(String productID) {
        Log.w("ChinaMobilePurchaseDelegate", "requestPurchase");  
        // Returns false when the SDK is absent or the product has no registered pay code.
        if (mPurchase!=null && mProductPurchaseCodes.containsKey(productID)) {
        	// order returns the transaction id, which becomes the key for the later billing
        	// callback.
        	String txID = mPurchase.order(mActivity, mProductPurchaseCodes.get(productID), mPurchaseListener);
        	mPurchaseListener.registerPurchaseRequest(txID, productID);
        } else
        	return false;
        return true;
	}

	@Override
	public void restoreTransactions() {
        Log.w("GameActivity", "restoreTransactions");  
	}

	@Override
	public synchronized void confirmPurchase(String transactionID) {
		// Forgets the request, so a later billing result with this id is no longer queued.
		mPurchaseListener.removePurchaseRequest(transactionID);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

}
