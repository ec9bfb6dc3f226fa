/*
 * RecyclerView scroll listener that reports each scroll step and each scroll-state change to a
 * managed peer. The constructor taking the renderer passes it only to the managed constructor; the
 * Java object keeps no field for it. The static block registers both callbacks with the Mono
 * runtime when the class loads.
 */
package garvizo;

public class HorizontalDatePickerRenderer_ScrollListener
	extends androidx.recyclerview.widget.RecyclerView.OnScrollListener
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onScrolled:(Landroidx/recyclerview/widget/RecyclerView;II)V:GetOnScrolled_Landroidx_recyclerview_widget_RecyclerView_IIHandler\n" +
			"n_onScrollStateChanged:(Landroidx/recyclerview/widget/RecyclerView;I)V:GetOnScrollStateChanged_Landroidx_recyclerview_widget_RecyclerView_IHandler\n" +
			"";
		mono.android.Runtime.register ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+ScrollListener, CBMobile.Android", HorizontalDatePickerRenderer_ScrollListener.class, __md_methods);
	}


	public HorizontalDatePickerRenderer_ScrollListener ()
	{
		super ();
		// The parameterless form activates a peer with no renderer argument.
		if (getClass () == HorizontalDatePickerRenderer_ScrollListener.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+ScrollListener, CBMobile.Android", "", this, new java.lang.Object[] {  });
	}


	public HorizontalDatePickerRenderer_ScrollListener (garvizo.HorizontalDatePickerRenderer renderer)
	{
		super ();
		// The renderer is passed on as the managed constructor's one argument, whose type the
		// signature string names.
		if (getClass () == HorizontalDatePickerRenderer_ScrollListener.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+ScrollListener, CBMobile.Android", "CBMobile.Android.Renderers.HorizontalDatePickerRenderer, CBMobile.Android", this, new java.lang.Object[] { renderer });
	}


	@Override
	public void onScrolled (androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy)
	{
		// dx and dy are the pixel change since the previous callback. RecyclerView also calls this
		// with both 0 after a layout pass, so a handler cannot treat every call as movement.
		n_onScrolled (recyclerView, dx, dy);
	}

	private native void n_onScrolled (androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy);


	@Override
	public void onScrollStateChanged (androidx.recyclerview.widget.RecyclerView recyclerView, int newState)
	{
		// newState is one of RecyclerView's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or
		// SCROLL_STATE_SETTLING values; idle follows the end of a drag or a settle.
		n_onScrollStateChanged (recyclerView, newState);
	}

	private native void n_onScrollStateChanged (androidx.recyclerview.widget.RecyclerView recyclerView, int newState);

	/**
	 * Lazily allocated list of references held for the peer; adds keep duplicates and null.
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
