/*
 * Carousel-page renderer that forwards onAttachedToWindow to a managed peer and otherwise behaves
 * as CustomCarouselPageRenderer. The static block registers that single native entry when the
 * class loads. Each of the three constructors calls the matching base constructor and then
 * activates the peer with the same arguments, described by the signature string.
 */
package garvizo;

public class OverFullScreenModalViewRenderer
	extends renderers.CustomCarouselPageRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAttachedToWindow:()V:GetOnAttachedToWindowHandler\n" +
			"";
		mono.android.Runtime.register ("CBMobile.Android.Renderers.OverFullScreenModalViewRenderer, CBMobile.Android", OverFullScreenModalViewRenderer.class, __md_methods);
	}


	public OverFullScreenModalViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		// The activation call receives context, attrs and defStyle in the order the signature
		// string names their managed types.
		if (getClass () == OverFullScreenModalViewRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.OverFullScreenModalViewRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}


	public OverFullScreenModalViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == OverFullScreenModalViewRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.OverFullScreenModalViewRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public OverFullScreenModalViewRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == OverFullScreenModalViewRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.OverFullScreenModalViewRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	@Override
	public void onAttachedToWindow ()
	{
		// Called when the view is attached to a window, before its first draw. The base
		// onAttachedToWindow is not called from this Java method, so whether it runs depends on
		// the managed handler.
		n_onAttachedToWindow ();
	}

	private native void n_onAttachedToWindow ();

	/**
	 * Keeps Java-side references on behalf of the managed peer; the list is created on first add.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// No duplicate or null check; every call grows the list until monodroidClearReferences
		// empties it.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
