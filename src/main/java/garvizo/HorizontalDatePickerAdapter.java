/*
 * RecyclerView adapter whose item count, holder creation, binding and item ids all come from a
 * managed peer object through native methods. When the class loads, the static block registers
 * those native entries with the Mono runtime. The constructor then activates the peer, and each
 * override passes its arguments through and returns the peer's answer. refList holds Java-side
 * references on the peer's behalf.
 */
package garvizo;

public class HorizontalDatePickerAdapter
	extends androidx.recyclerview.widget.RecyclerView.Adapter
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is method name, JNI signature and handler name, separated by colons, one per
		// line. The list ends with an empty string after the last newline.
		__md_methods = 
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_getItemId:(I)J:GetGetItemId_IHandler\n" +
			"";
		// Runs once at class load, before any n_ method can be called, and binds these entries to
		// the managed type named in the first argument.
		mono.android.Runtime.register ("CBMobile.Android.Renderers.HorizontalDatePickerAdapter, CBMobile.Android", HorizontalDatePickerAdapter.class, __md_methods);
	}


	public HorizontalDatePickerAdapter ()
	{
		super ();
		// Only an instance whose runtime class is exactly this one activates the parameterless
		// managed constructor here; the empty signature string and empty array stand for no
		// arguments.
		if (getClass () == HorizontalDatePickerAdapter.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerAdapter, CBMobile.Android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public int getItemCount ()
	{
		return n_getItemCount ();
	}

	private native int n_getItemCount ();


	@Override
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup parent, int viewType)
	{
		return n_onCreateViewHolder (parent, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup parent, int viewType);


	@Override
	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		n_onBindViewHolder (holder, position);
	}

	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position);


	@Override
	public long getItemId (int position)
	{
		// The long returned by the peer is the id RecyclerView sees for the item at this adapter
		// position.
		return n_getItemId (position);
	}

	private native long n_getItemId (int position);

	/**
	 * Created lazily on the first monodroidAddReference; it holds objects strongly, so they stay
	 * reachable as long as this adapter is.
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
