/*
 * LinearLayoutManager for the date picker whose child layout and horizontal scrolling are
 * overridden to run in a managed peer. The three constructors match LinearLayoutManager's
 * context-only, attribute-based and orientation-plus-reverse forms. Each one activates the peer
 * with the same arguments. The static block registers the two native entries with the Mono runtime
 * when the class loads. RecyclerView drives the order of calls: layout passes go through
 * onLayoutChildren, and each scroll step in between goes through scrollHorizontallyBy.
 */
package garvizo;

public class HorizontalDatePickerRenderer_CustomLayoutManager
	extends androidx.recyclerview.widget.LinearLayoutManager
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Two entries follow; nested RecyclerView types are written as JNI class names with a
		// dollar sign before the inner class name.
		__md_methods = 
			"n_onLayoutChildren:(Landroidx/recyclerview/widget/RecyclerView$Recycler;Landroidx/recyclerview/widget/RecyclerView$State;)V:GetOnLayoutChildren_Landroidx_recyclerview_widget_RecyclerView_Recycler_Landroidx_recyclerview_widget_RecyclerView_State_Handler\n" +
			"n_scrollHorizontallyBy:(ILandroidx/recyclerview/widget/RecyclerView$Recycler;Landroidx/recyclerview/widget/RecyclerView$State;)I:GetScrollHorizontallyBy_ILandroidx_recyclerview_widget_RecyclerView_Recycler_Landroidx_recyclerview_widget_RecyclerView_State_Handler\n" +
			"";
		mono.android.Runtime.register ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+CustomLayoutManager, CBMobile.Android", HorizontalDatePickerRenderer_CustomLayoutManager.class, __md_methods);
	}


	public HorizontalDatePickerRenderer_CustomLayoutManager (android.content.Context context)
	{
		super (context);
		if (getClass () == HorizontalDatePickerRenderer_CustomLayoutManager.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+CustomLayoutManager, CBMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public HorizontalDatePickerRenderer_CustomLayoutManager (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super (context, attrs, defStyleAttr, defStyleRes);
		// Activates the peer with four managed parameter types, in the same order as the four
		// values in the array.
		if (getClass () == HorizontalDatePickerRenderer_CustomLayoutManager.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+CustomLayoutManager, CBMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr, defStyleRes });
	}


	public HorizontalDatePickerRenderer_CustomLayoutManager (android.content.Context context, int orientation, boolean reverseLayout)
	{
		super (context, orientation, reverseLayout);
		// orientation and reverseLayout reach the managed constructor boxed as Integer and
		// Boolean, named System.Int32 and System.Boolean in the signature string.
		if (getClass () == HorizontalDatePickerRenderer_CustomLayoutManager.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+CustomLayoutManager, CBMobile.Android", "Android.Content.Context, Mono.Android:System.Int32, mscorlib:System.Boolean, mscorlib", this, new java.lang.Object[] { context, orientation, reverseLayout });
	}


	@Override
	public void onLayoutChildren (androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state)
	{
		// RecyclerView calls this for each layout pass to place the visible children. The Recycler
		// supplies and takes back item views, and State carries the item count and flags for this
		// pass.
		n_onLayoutChildren (recycler, state);
	}

	private native void n_onLayoutChildren (androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state);


	@Override
	public int scrollHorizontallyBy (int dx, androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state)
	{
		// By the RecyclerView contract, the returned value is the distance actually scrolled in
		// pixels. Returning less than dx tells RecyclerView that an edge was reached; for example,
		// a request of 120 with only 40 pixels of content left should return 40.
		return n_scrollHorizontallyBy (dx, recycler, state);
	}

	private native int n_scrollHorizontallyBy (int dx, androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state);

	/**
	 * Created on the first monodroidAddReference; until then monodroidClearReferences does
	 * nothing.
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
