/*
 * Button renderer that adds no Java overrides to CustomButtonRenderer. Its empty method list means
 * the Mono runtime only links the class to its managed type, so any difference in behavior lives
 * in the managed peer and the base class. The three constructors follow the standard View forms
 * and activate the peer with matching arguments.
 */
package garvizo;

public class HyperlinkButtonRenderer
	extends renderers.CustomButtonRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CBMobile.Android.Renderers.HyperlinkButtonRenderer, CBMobile.Android", HyperlinkButtonRenderer.class, __md_methods);
	}


	public HyperlinkButtonRenderer (android.content.Context context)
	{
		super (context);
		// Context-only form, used when the view is created in code rather than inflated from XML
		// attributes.
		if (getClass () == HyperlinkButtonRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HyperlinkButtonRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public HyperlinkButtonRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == HyperlinkButtonRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HyperlinkButtonRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public HyperlinkButtonRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		// defStyle is boxed into the Object array and named System.Int32 in the signature string,
		// in the same position.
		if (getClass () == HyperlinkButtonRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HyperlinkButtonRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}

	/**
	 * Holds strong references for the peer from the first add until a clear; the list object
	 * itself is kept after clearing.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
