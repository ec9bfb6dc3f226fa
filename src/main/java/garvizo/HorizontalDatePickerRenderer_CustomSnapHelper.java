/*
 * LinearSnapHelper whose choice of snap target after a fling is made by a managed peer. Everything
 * else, such as attaching to a RecyclerView and computing snap distances, stays with the
 * LinearSnapHelper base.
 */
package garvizo;

public class HorizontalDatePickerRenderer_CustomSnapHelper
	extends androidx.recyclerview.widget.LinearSnapHelper
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_findTargetSnapPosition:(Landroidx/recyclerview/widget/RecyclerView$LayoutManager;II)I:GetFindTargetSnapPosition_Landroidx_recyclerview_widget_RecyclerView_LayoutManager_IIHandler\n" +
			"";
		mono.android.Runtime.register ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+CustomSnapHelper, CBMobile.Android", HorizontalDatePickerRenderer_CustomSnapHelper.class, __md_methods);
	}


	public HorizontalDatePickerRenderer_CustomSnapHelper ()
	{
		super ();
		// Activates the parameterless managed constructor, and only for an instance of exactly
		// this class.
		if (getClass () == HorizontalDatePickerRenderer_CustomSnapHelper.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerRenderer+CustomSnapHelper, CBMobile.Android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public int findTargetSnapPosition (androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
	{
		// velocityX and velocityY are the fling velocities in pixels per second. The returned
		// adapter position is where the fling should settle; RecyclerView.NO_POSITION makes the
		// helper skip its snap and lets an ordinary fling run.
		return n_findTargetSnapPosition (layoutManager, velocityX, velocityY);
	}

	private native int n_findTargetSnapPosition (androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY);

	/**
	 * Keeps objects reachable for as long as this helper is; cleared but never released.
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
