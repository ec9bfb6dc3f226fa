/*
 * Bridges the multiple-objects detector view's listener callbacks from Java into the Mono runtime.
 * The static block registers the ten native bindings listed in __md_methods when the class loads.
 * The constructor ties each new instance to its managed peer. Every listener callback passes its
 * arguments unchanged to a matching private native method. The reference list lets the runtime's
 * garbage-collection bridge keep Java objects alive for the peer.
 */
package mono.io.gallero.sdk.ui.view.multiple_objects;

public class IMultipleObjectsDetectorView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		io.gallero.sdk.ui.view.multiple_objects.IMultipleObjectsDetectorView.Listener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Each line reads native method name, JNI signature, handler getter, then invoker type and
		// assembly; for example, ([BI)V on n_imageSnapped means a byte array and an int in, and
		// void out.
		__md_methods = 
			"n_cameraPermissionDenied:()V:GetCameraPermissionDeniedHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_cameraPermissionGranted:()V:GetCameraPermissionGrantedHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_imageSnapped:([BI)V:GetImageSnapped_arrayBIHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onActivateCameraPermission:()V:GetOnActivateCameraPermissionHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onBatchModeClicked:()V:GetOnBatchModeClickedHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onCameraOpened:()V:GetOnCameraOpenedHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onCancelClicked:()V:GetOnCancelClickedHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onFlashClicked:()V:GetOnFlashClickedHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onLicenseInvalid:()V:GetOnLicenseInvalidHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onSaveClicked:()V:GetOnSaveClickedHandler:IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerInvoker, GalleroSDK.UI\n" +
			"";
		// The static initializer runs before the first instance is created, so the natives are
		// registered before any callback can reach them.
		mono.android.Runtime.register ("IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerImplementor, GalleroSDK.UI", IMultipleObjectsDetectorView_ListenerImplementor.class, __md_methods);
	}
	
	public IMultipleObjectsDetectorView_ListenerImplementor ()
	{
		super ();
		// The exact-class check activates a managed peer only for instances of this class itself,
		// so a subclass instance skips activation under this type name here.
		if (getClass () == IMultipleObjectsDetectorView_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Gallero.Sdk.UI.View.Multiple_objects.IMultipleObjectsDetectorViewListenerImplementor, GalleroSDK.UI", "", this, new java.lang.Object[] {  });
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
	
	public void imageSnapped (byte[] image, int orientation)
	{
		// The byte array and orientation go to the managed side exactly as received, because this
		// method neither copies nor checks them.
		n_imageSnapped (image, orientation);
	}
	
	private native void n_imageSnapped (byte[] image, int orientation);
	
	public void onActivateCameraPermission ()
	{
		n_onActivateCameraPermission ();
	}
	
	private native void n_onActivateCameraPermission ();
	
	public void onBatchModeClicked ()
	{
		n_onBatchModeClicked ();
	}
	
	private native void n_onBatchModeClicked ();
	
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
	
	public void onSaveClicked ()
	{
		n_onSaveClicked ();
	}
	
	private native void n_onSaveClicked ();
	
	/**
	 * Created lazily, so it stays null until the runtime first asks this peer to hold a reference.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Clearing keeps the list for reuse and does nothing if no reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
