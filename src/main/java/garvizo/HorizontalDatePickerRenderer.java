/*
 * View renderer for the horizontal date picker whose only override, onSizeChanged, hands the new
 * and old dimensions to a managed peer. Each of the three constructors mirrors a standard View
 * constructor and calls the matching ViewRenderer_2 constructor. It then activates the managed
 * constructor with the same argument list, named type by type in the signature string. The static
 * block registers the native entry at class load, so the call can be resolved when the first
 * resize arrives.
 */
package garvizo;

public class HorizontalDatePickerRenderer
	extends crc64720bb2db43a66fe9.ViewRenderer_2
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onSizeChanged:(IIII)V:GetOnSizeChanged_IIIIHandler\n" +
			"";
		mono.android.Runtime.register ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer, CBMobile.Android", HorizontalDatePickerRenderer.class, __md_methods);
	}


	public HorizontalDatePickerRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		// The signature string lists one managed type per argument, separated by colons, in the
		// same order as the Object array that follows; the int defStyle is boxed and named
		// System.Int32.
		if (getClass () == HorizontalDatePickerRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}


	public HorizontalDatePickerRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == HorizontalDatePickerRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public HorizontalDatePickerRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == HorizontalDatePickerRenderer.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer, CBMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	@Override
	public void onSizeChanged (int width, int height, int oldWidth, int oldHeight)
	{
		// Called by the view system with the new and previous size in pixels; on the first layout
		// the old values are 0. Any reaction to the resize is left to the managed handler.
		n_onSizeChanged (width, height, oldWidth, oldHeight);
	}

	private native void n_onSizeChanged (int width, int height, int oldWidth, int oldHeight);

	/**
	 * Grows with each monodroidAddReference call; duplicates are kept, since add does no check.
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
