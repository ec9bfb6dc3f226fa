/*
 * ViewHolder for one date item that adds no Java behavior of its own. It registers with an empty
 * method list, so nothing is forwarded, and it only pairs the wrapped itemView with a managed
 * peer.
 */
package garvizo;

public class HorizontalDatePickerAdapter_HorizontalDatePickerItemViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CBMobile.Android.Renderers.HorizontalDatePickerAdapter+HorizontalDatePickerItemViewHolder, CBMobile.Android", HorizontalDatePickerAdapter_HorizontalDatePickerItemViewHolder.class, __md_methods);
	}


	public HorizontalDatePickerAdapter_HorizontalDatePickerItemViewHolder (android.view.View itemView)
	{
		super (itemView);
		// Hands itemView to the managed constructor whose single parameter type is named in the
		// signature string; subclass instances skip this activation.
		if (getClass () == HorizontalDatePickerAdapter_HorizontalDatePickerItemViewHolder.class)
			mono.android.TypeManager.Activate ("CBMobile.Android.Renderers.HorizontalDatePickerAdapter+HorizontalDatePickerItemViewHolder, CBMobile.Android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { itemView });
	}

	/**
	 * Created on first use and never set back to null; clearing empties it but keeps the list
	 * object.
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
