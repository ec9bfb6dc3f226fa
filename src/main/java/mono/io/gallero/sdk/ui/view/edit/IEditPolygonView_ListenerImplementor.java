/*
 * Connects Java callbacks for IEditPolygonView.Listener to .NET code through the mono.android
 * runtime. Loading the class registers it with its .NET type and the method table, and the
 * constructor then activates the .NET peer. Each public listener method passes its call unchanged
 * to a native method that the table binds. refList keeps Java objects for the runtime until
 * monodroidClearReferences empties it.
 */
package mono.io.gallero.sdk.ui.view.edit;

public class IEditPolygonView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		io.gallero.sdk.ui.view.edit.IEditPolygonView.Listener
{
	public static final String __md_methods;
	static {
		// Each line gives a native method, its JNI signature, its handler getter and its invoker
		// type; "(Z)V" takes one boolean and returns nothing.
		__md_methods = 
			"n_cancel:()V:GetCancelHandler:IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerInvoker, GalleroSDK.UI\n" +
			"n_cancelLicenseInvalid:()V:GetCancelLicenseInvalidHandler:IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerInvoker, GalleroSDK.UI\n" +
			"n_detect:()V:GetDetectHandler:IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerInvoker, GalleroSDK.UI\n" +
			"n_reset:()V:GetResetHandler:IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerInvoker, GalleroSDK.UI\n" +
			"n_rotate:()V:GetRotateHandler:IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerInvoker, GalleroSDK.UI\n" +
			"n_save:()V:GetSaveHandler:IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerInvoker, GalleroSDK.UI\n" +
			"n_selectedPolygonStateChanged:(Z)V:GetSelectedPolygonStateChanged_ZHandler:IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerInvoker, GalleroSDK.UI\n" +
			"";
		// This runs once at class load, before any constructor, so the n_ methods are bound before
		// a listener call can reach them.
		mono.android.Runtime.register ("IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerImplementor, GalleroSDK.UI", IEditPolygonView_ListenerImplementor.class, __md_methods);
	}
	
	public IEditPolygonView_ListenerImplementor ()
	{
		// Only a direct instance activates this .NET type, and the empty signature and argument
		// array pass it no constructor arguments; subclasses skip this step.
		if (getClass () == IEditPolygonView_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Gallero.Sdk.UI.View.Edit.IEditPolygonViewListenerImplementor, GalleroSDK.UI", "", this, new java.lang.Object[] {  });
	}
	
	public void cancel ()
	{
		n_cancel ();
	}
	
	private native void n_cancel ();
	
	
	public void cancelLicenseInvalid ()
	{
		n_cancelLicenseInvalid ();
	}
	
	private native void n_cancelLicenseInvalid ();
	
	
	public void detect ()
	{
		n_detect ();
	}
	
	private native void n_detect ();
	
	
	public void reset ()
	{
		n_reset ();
	}
	
	private native void n_reset ();
	
	
	public void rotate ()
	{
		n_rotate ();
	}
	
	private native void n_rotate ();
	
	
	public void save ()
	{
		n_save ();
	}
	
	private native void n_save ();
	
	
	public void selectedPolygonStateChanged (boolean p0)
	{
		n_selectedPolygonStateChanged (p0);
	}
	
	private native void n_selectedPolygonStateChanged (boolean p0);
	
	
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so an instance that never gets a reference allocates
		// none.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
	
	private java.util.ArrayList refList;
}
