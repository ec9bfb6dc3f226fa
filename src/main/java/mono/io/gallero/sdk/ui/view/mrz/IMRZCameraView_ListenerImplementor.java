/*
 * Passes the callbacks of IMRZCameraView.Listener from Java to .NET through the mono.android
 * runtime, in the same way as the other listener bridges, but bound to the Gallero.MRZ.UI
 * assembly. Registration at class load links each native method to its .NET handler, and the
 * constructor activates the .NET peer. Every listener method forwards its call to its native
 * counterpart, including the FrameHandlerResult of a scanned MRZ code. refList keeps runtime-added
 * objects until they are cleared.
 */
package mono.io.gallero.sdk.ui.view.mrz;

public class IMRZCameraView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		io.gallero.sdk.ui.view.mrz.IMRZCameraView.Listener
{
	public static final String __md_methods;
	static {
		// Every entry names its invoker in the Gallero.MRZ.UI assembly. The JNI signatures must
		// equal the native declarations, e.g. "()V" for no arguments and no return value.
		__md_methods = 
			"n_cameraPermissionDenied:()V:GetCameraPermissionDeniedHandler:IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerInvoker, Gallero.MRZ.UI\n" +
			"n_cameraPermissionGranted:()V:GetCameraPermissionGrantedHandler:IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerInvoker, Gallero.MRZ.UI\n" +
			"n_mrzCodeScanned:(Lio/gallero/sdk/camera/FrameHandlerResult;)V:GetMrzCodeScanned_Lio_gallero_sdk_camera_FrameHandlerResult_Handler:IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerInvoker, Gallero.MRZ.UI\n" +
			"n_onActivateCameraPermission:()V:GetOnActivateCameraPermissionHandler:IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerInvoker, Gallero.MRZ.UI\n" +
			"n_onCameraOpened:()V:GetOnCameraOpenedHandler:IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerInvoker, Gallero.MRZ.UI\n" +
			"n_onCancelClicked:()V:GetOnCancelClickedHandler:IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerInvoker, Gallero.MRZ.UI\n" +
			"n_onFlashClicked:()V:GetOnFlashClickedHandler:IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerInvoker, Gallero.MRZ.UI\n" +
			"";
		// The type name and the assembly given here must match those used in the constructor's
		// activation call.
		mono.android.Runtime.register ("IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerImplementor, Gallero.MRZ.UI", IMRZCameraView_ListenerImplementor.class, __md_methods);
	}
	
	public IMRZCameraView_ListenerImplementor ()
	{
		// Activation takes place only when the runtime class is exactly this one, with an empty
		// signature and no arguments. A subclass instance gets no activation from this
		// constructor.
		if (getClass () == IMRZCameraView_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Gallero.Sdk.UI.View.Mrz.IMRZCameraViewListenerImplementor, Gallero.MRZ.UI", "", this, new java.lang.Object[] {  });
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
	
	
	public void mrzCodeScanned (io.gallero.sdk.camera.FrameHandlerResult p0)
	{
		// The scan result is passed on unchanged, and the call returns only after the native
		// handler returns.
		n_mrzCodeScanned (p0);
	}
	
	private native void n_mrzCodeScanned (io.gallero.sdk.camera.FrameHandlerResult p0);
	
	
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
		// The list is allocated on the first call only, and each call appends, even an object that
		// is already in the list.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// Clearing keeps the same list for later additions, and a list that was never created is
		// left null.
		if (refList != null)
			refList.clear ();
	}
	
	private java.util.ArrayList refList;
}
