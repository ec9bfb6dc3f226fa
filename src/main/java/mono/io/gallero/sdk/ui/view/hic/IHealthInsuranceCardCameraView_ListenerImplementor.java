/*
 * Passes the callbacks of IHealthInsuranceCardCameraView.Listener from Java to .NET through the
 * mono.android runtime. The static block registers the class under its .NET type, from the
 * GalleroSDK.UI assembly, with a table that binds each native method to a handler. The constructor
 * activates the .NET peer. Each listener method then calls its native counterpart with the same
 * argument: permission results, camera and button events, and the FrameHandlerResult of a scanned
 * card. refList holds objects that the runtime adds until it clears them.
 */
package mono.io.gallero.sdk.ui.view.hic;

public class IHealthInsuranceCardCameraView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		io.gallero.sdk.ui.view.hic.IHealthInsuranceCardCameraView.Listener
{
	public static final String __md_methods;
	static {
		// Each line gives native name, JNI signature, handler getter and invoker type with
		// assembly. "(Lio/gallero/sdk/camera/FrameHandlerResult;)V" means one FrameHandlerResult
		// argument and no return value. A signature change must be made here and on the native
		// method together.
		__md_methods = 
			"n_cameraPermissionDenied:()V:GetCameraPermissionDeniedHandler:IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_cameraPermissionGranted:()V:GetCameraPermissionGrantedHandler:IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_healthInsuranceCardScanned:(Lio/gallero/sdk/camera/FrameHandlerResult;)V:GetHealthInsuranceCardScanned_Lio_gallero_sdk_camera_FrameHandlerResult_Handler:IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onActivateCameraPermission:()V:GetOnActivateCameraPermissionHandler:IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onCameraOpened:()V:GetOnCameraOpenedHandler:IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onCancelClicked:()V:GetOnCancelClickedHandler:IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onFlashClicked:()V:GetOnFlashClickedHandler:IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"";
		// Registration happens when the class loads, so every native method in the table is bound
		// before any instance can receive a callback.
		mono.android.Runtime.register ("IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerImplementor, GalleroSDK.UI", IHealthInsuranceCardCameraView_ListenerImplementor.class, __md_methods);
	}
	
	public IHealthInsuranceCardCameraView_ListenerImplementor ()
	{
		// When a subclass runs this constructor the check fails and no activation happens here. A
		// direct instance activates the named .NET type with an empty signature and no arguments.
		if (getClass () == IHealthInsuranceCardCameraView_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Gallero.Sdk.UI.View.Hic.IHealthInsuranceCardCameraViewListenerImplementor, GalleroSDK.UI", "", this, new java.lang.Object[] {  });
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
	
	
	public void healthInsuranceCardScanned (io.gallero.sdk.camera.FrameHandlerResult p0)
	{
		// The FrameHandlerResult is handed to .NET as it is, with no check here, so a null p0
		// reaches the native handler.
		n_healthInsuranceCardScanned (p0);
	}
	
	private native void n_healthInsuranceCardScanned (io.gallero.sdk.camera.FrameHandlerResult p0);
	
	
	public void onActivateCameraPermission ()
	{
		n_onActivateCameraPermission ();
	}
	
	private native void n_onActivateCameraPermission ();
	
	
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
	
	
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily on the first added reference, and it grows with each call,
		// duplicates included.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// This empties the list but keeps it allocated, and it does nothing when no reference was
		// ever added.
		if (refList != null)
			refList.clear ();
	}
	
	private java.util.ArrayList refList;
}
