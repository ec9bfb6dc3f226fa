/*
 * Bridges the workflow camera view's listener callbacks from Java into the Mono runtime. When the
 * class loads, the static block registers the ten native bindings listed in __md_methods. The
 * constructor links each new instance to its managed peer. Every listener callback then forwards
 * its arguments unchanged to a private native twin, and refList holds the Java objects the
 * runtime's garbage-collection bridge asks this peer to keep reachable.
 */
package mono.io.gallero.sdk.ui.view.workflow;

public class IWorkflowCameraView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		io.gallero.sdk.ui.view.workflow.IWorkflowCameraView.Listener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Each line is native name, JNI signature, handler getter, then invoker type and assembly;
		// for example, n_onNewDetectionResult's signature takes one object of the nested type
		// WorkflowFrameHandler$DetectedFrameData and returns void.
		__md_methods = 
			"n_cameraPermissionDenied:()V:GetCameraPermissionDeniedHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_cameraPermissionGranted:()V:GetCameraPermissionGrantedHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onActivateCameraPermission:()V:GetOnActivateCameraPermissionHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onCameraOpened:()V:GetOnCameraOpenedHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onCancelClicked:()V:GetOnCancelClickedHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onErrorDialogClosed:()V:GetOnErrorDialogClosedHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onFlashClicked:()V:GetOnFlashClickedHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onLicenseInvalid:()V:GetOnLicenseInvalidHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_onNewDetectionResult:(Lio/gallero/sdk/ui/view/workflow/camera/WorkflowFrameHandler$DetectedFrameData;)V:GetOnNewDetectionResult_Lio_gallero_sdk_ui_view_workflow_camera_WorkflowFrameHandler_DetectedFrameData_Handler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"n_pageSnapped:([BI)V:GetPageSnapped_arrayBIHandler:IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerInvoker, GalleroSDK.UI\n" +
			"";
		// Registration must finish before any native call, and the static initializer guarantees
		// this by running ahead of the first instance.
		mono.android.Runtime.register ("IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerImplementor, GalleroSDK.UI", IWorkflowCameraView_ListenerImplementor.class, __md_methods);
	}
	
	public IWorkflowCameraView_ListenerImplementor ()
	{
		super ();
		// Activation happens only when the runtime class is exactly this one, so a subclass
		// instance does not activate a peer under this managed type name.
		if (getClass () == IWorkflowCameraView_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Gallero.Sdk.UI.View.Workflow.IWorkflowCameraViewListenerImplementor, GalleroSDK.UI", "", this, new java.lang.Object[] {  });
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
	
	public void onErrorDialogClosed ()
	{
		n_onErrorDialogClosed ();
	}
	
	private native void n_onErrorDialogClosed ();
	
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
	
	public void onNewDetectionResult (io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData data)
	{
		// The frame data reference is handed over as is, and a null value is passed through
		// unchecked.
		n_onNewDetectionResult (data);
	}
	
	private native void n_onNewDetectionResult (io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData data);
	
	public void pageSnapped (byte[] image, int orientation)
	{
		// The page bytes and orientation reach the managed side untouched; this method does no
		// copying or validation.
		n_pageSnapped (image, orientation);
	}
	
	private native void n_pageSnapped (byte[] image, int orientation);
	
	/**
	 * Stays null until the first monodroidAddReference, so a peer that never holds references
	 * never allocates it.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// The null guard makes clearing safe before any reference was added, and the list is
		// emptied rather than discarded.
		if (refList != null)
			refList.clear ();
	}
}
