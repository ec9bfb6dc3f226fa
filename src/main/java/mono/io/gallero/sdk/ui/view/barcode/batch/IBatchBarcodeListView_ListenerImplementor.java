/*
 * Implements the batch barcode list listener by forwarding each of its three callbacks, with
 * arguments unchanged, to a private native method that the Mono runtime binds to a managed
 * implementation. The static block registers these bindings when the class is initialised, and the
 * reference list keeps Java objects reachable for the managed peer.
 */
package mono.io.gallero.sdk.ui.view.barcode.batch;

public class IBatchBarcodeListView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		io.gallero.sdk.ui.view.barcode.batch.IBatchBarcodeListView.Listener
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		// Each newline-ended entry pairs a native method name and JNI signature with a handler
		// getter and managed invoker type, so it must stay in step with the native declarations
		// below.
		__md_methods = 
			"n_clearClick:()V:GetClearClickHandler:IO.Gallero.Sdk.UI.View.Barcode.Batch.IBatchBarcodeListViewListenerInvoker, Gallero.SDK.UI.Barcode\n" +
			"n_deleteScannedBarcode:(Lio/gallero/sdk/barcode/entity/BarcodeItem;)V:GetDeleteScannedBarcode_Lio_gallero_sdk_barcode_entity_BarcodeItem_Handler:IO.Gallero.Sdk.UI.View.Barcode.Batch.IBatchBarcodeListViewListenerInvoker, Gallero.SDK.UI.Barcode\n" +
			"n_submitButtonClick:()V:GetSubmitButtonClickHandler:IO.Gallero.Sdk.UI.View.Barcode.Batch.IBatchBarcodeListViewListenerInvoker, Gallero.SDK.UI.Barcode\n" +
			"";
		mono.android.Runtime.register ("IO.Gallero.Sdk.UI.View.Barcode.Batch.IBatchBarcodeListViewListenerImplementor, Gallero.SDK.UI.Barcode", IBatchBarcodeListView_ListenerImplementor.class, __md_methods);
	}
	public IBatchBarcodeListView_ListenerImplementor ()
	{
		super ();
		// Activation runs only for this exact class, so a subclass constructor does not bind this
		// managed type here.
		if (getClass () == IBatchBarcodeListView_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Gallero.Sdk.UI.View.Barcode.Batch.IBatchBarcodeListViewListenerImplementor, Gallero.SDK.UI.Barcode", "", this, new java.lang.Object[] {  });
	}
	public void clearClick ()
	{
		n_clearClick ();
	}

	private native void n_clearClick ();
	public void deleteScannedBarcode (io.gallero.sdk.barcode.entity.BarcodeItem item)
	{
		n_deleteScannedBarcode (item);
	}

	private native void n_deleteScannedBarcode (io.gallero.sdk.barcode.entity.BarcodeItem item);
	public void submitButtonClick ()
	{
		n_submitButtonClick ();
	}

	private native void n_submitButtonClick ();
	private java.util.ArrayList refList;
	/**
	 * The list is created on first use; each call appends obj, duplicates included, holding a
	 * strong Java reference until cleared.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
