/*
 * Implements the camera view listener as a thin bridge. Every one of its eleven callbacks,
 * covering permission results, button clicks, camera opening, invalid license and snapped pages,
 * passes straight to a matching private native method. The static block registers these natives
 * with the Mono runtime under one managed type. The constructor activates that managed peer when
 * the exact class is built. The two reference methods let the managed side pin Java objects in a
 * list this instance owns.
 */
package mono.io.gallero.sdk.ui.view.camera;

public class ICameraView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		io.gallero.sdk.ui.view.camera.ICameraView.Listener
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		// There are eleven entries, one per native method below; each gives the native name, its
		// JNI signature, a handler getter and the managed invoker type, and a name or signature
		// here that does not match its declaration breaks the binding for that callback.
		__md_methods = 
			"n_cameraPermissionDenied:()V:GetCameraPermissionDeniedHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_cameraPermissionGranted:()V:GetCameraPermissionGrantedHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onActivateCameraPermission:()V:GetOnActivateCameraPermissionHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onAutoSnappingClicked:()V:GetOnAutoSnappingClickedHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onCameraOpened:()V:GetOnCameraOpenedHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onCancelClicked:()V:GetOnCancelClickedHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onFlashClicked:()V:GetOnFlashClickedHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onLicenseInvalid:()V:GetOnLicenseInvalidHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onMultiPageClicked:()V:GetOnMultiPageClickedHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onSavePagesClicked:()V:GetOnSavePagesClickedHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_pageSnapped:([BI)V:GetPageSnapped_arrayBIHandler:IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerInvoker, GalleroSDK.UI\n" +
			"";
		mono.android.Runtime.register ("IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerImplementor, GalleroSDK.UI", ICameraView_ListenerImplementor.class, __md_methods);
	}
	public ICameraView_ListenerImplementor ()
	{
		super ();
		// The exact-class test means a subclass instance is not activated as this managed type
		// here.
		if (getClass () == ICameraView_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Gallero.Sdk.UI.View.Camera.ICameraViewListenerImplementor, GalleroSDK.UI", "", this, new java.lang.Object[] {  });
	}
	public void cameraPermissionDenied ()
	{
		n_cameraPermissionDenied ();
	}

	private native void n_cameraPermissionDenied ();
	public void cameraPermissionGranted ()
	{
		n_cameraPermissionGranted ();
	}

	private native void n_cameraPermissionGranted ();
	public void onActivateCameraPermission ()
	{
		n_onActivateCameraPermission ();
	}

	private native void n_onActivateCameraPermission ();
	public void onAutoSnappingClicked ()
	{
		n_onAutoSnappingClicked ();
	}

	private native void n_onAutoSnappingClicked ();
	public void onCameraOpened ()
	{
		n_onCameraOpened ();
	}

	private native void n_onCameraOpened ();
	public void onCancelClicked ()
	{
		n_onCancelClicked ();
	}

	private native void n_onCancelClicked ();
	public void onFlashClicked ()
	{
		n_onFlashClicked ();
	}

	private native void n_onFlashClicked ();
	public void onLicenseInvalid ()
	{
		n_onLicenseInvalid ();
	}

	private native void n_onLicenseInvalid ();
	public void onMultiPageClicked ()
	{
		n_onMultiPageClicked ();
	}

	private native void n_onMultiPageClicked ();
	public void onSavePagesClicked ()
	{
		n_onSavePagesClicked ();
	}

	private native void n_onSavePagesClicked ();
	/**
	 * The image array reference and orientation are passed through as received, with no null
	 * check, copy or range check on this side.
	 */
	public void pageSnapped (byte[] image, int orientation)
	{
		n_pageSnapped (image, orientation);
	}

	private native void n_pageSnapped (byte[] image, int orientation);
	/**
	 * Stays null until the first monodroidAddReference call, which is why both methods below test
	 * it.
	 */
	private java.util.ArrayList refList;
	/**
	 * Adding obj keeps a strong reference, so it cannot be garbage collected while it remains in
	 * the list; duplicates are kept.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	/**
	 * Empties the list but keeps the instance for later adds, and does nothing if nothing was ever
	 * added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
