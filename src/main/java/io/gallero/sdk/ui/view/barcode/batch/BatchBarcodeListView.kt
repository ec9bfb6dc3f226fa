/*
 * Shows scanned barcodes in a bottom sheet, newest first, fed by the Rx stream carried in the
 * state passed to updateState. Each emitted list is reversed, stored in currentList and submitted
 * to the ListAdapter. The same emission toggles the empty view, enables or disables the submit
 * button and rewrites the count label. Clear, submit and left swipes only report to the listener,
 * so a row leaves the screen only when the stream later emits a list without it. The color setters
 * store values on the adapter, which reads them when it creates view holders, and onBackPressed
 * collapses the sheet.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.ui.barcode.R

/**
 * The constructor takes a non-null AttributeSet, so this view is meant to be inflated from XML.
 */
class BatchBarcodeListView(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs), IBatchBarcodeListView {

    /**
     * When set, it is used as a format string for the item count; when null, the plural resource
     * is used instead.
     */
    private var itemCountTextPlaceholder: String? = null
    private var state = IBatchBarcodeListView.State.DEFAULT
    /**
     * Starts as the NULL listener, so clicks and swipes before setListener go to that object.
     */
    private var listener = IBatchBarcodeListView.Listener.NULL

    /**
     * Holds at most the one barcodes subscription made by updateState; it is cleared on each new
     * state and on detach.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Newest-first copy of the last emission; swipe positions index into it, so it must stay in
     * step with the list submitted to the adapter.
     */
    private var currentList = emptyList<BarcodeItem>()
    private val barcodeItemAdapterVertical: BarcodeItemVerticalAdapter
    /**
     * Taken from the sheet's CoordinatorLayout params, so the layout must give the sheet a
     * BottomSheetBehavior or the cast in init throws.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout, which
        // every later findViewById depends on.
        LayoutInflater.from(context)
            .inflate(R.layout.gallero_sdk_batch_barcode_list_view, this, true)

        findViewById<Button>(R.id.batch_barcode_clear_button).setOnClickListener {
            listener.clearClick()
        }

        findViewById<Button>(R.id.batch_barcode_submit_button).setOnClickListener {
            listener.submitButtonClick()
        }

        val verticalRecyclerView =
            findViewById<RecyclerView>(R.id.batch_barcode_vertical_recycler_view).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }

        barcodeItemAdapterVertical =
            BarcodeItemVerticalAdapter(context).also { verticalRecyclerView.adapter = it }

        // Drag flags are 0, so rows cannot be reordered; only a swipe to the left is handled.
        val itemTouchCallback = object : ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.LEFT
        ) {

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ) = false

            override fun onSwiped(
                viewHolder: RecyclerView.ViewHolder,
                direction: Int
            ) {
                // Maps the row position to the item. For example, an emitted list [A, B, C] is
                // shown as [C, B, A], so swiping row 0 reports C.
                listener.deleteScannedBarcode(
                    currentList[viewHolder.adapterPosition]
                )
            }

            // The default swipe helpers get the inner swipeableView rather than the whole row, so
            // only that view moves and is reset here.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                ItemTouchHelper.Callback.getDefaultUIUtil()
                    .clearView((viewHolder as SwipeableViewHolder).swipeableView)
            }

            override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
                if (holder != null) {
                    ItemTouchHelper.Callback.getDefaultUIUtil()
                        .onSelected((holder as SwipeableViewHolder).swipeableView)
                }
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // dX is applied to the inner view, so whatever lies behind it in the row shows
                // while the swipe is in progress.
                ItemTouchHelper.Callback.getDefaultUIUtil()
                    .onDraw(
                        c,
                        recyclerView,
                        (viewHolder as SwipeableViewHolder).swipeableView,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
            }

            override fun onChildDrawOver(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                ItemTouchHelper.Callback.getDefaultUIUtil()
                    .onDrawOver(
                        c,
                        recyclerView,
                        (viewHolder as SwipeableViewHolder).swipeableView,
                        dX, dY, actionState,
                        isCurrentlyActive
                    )
            }
        }

        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(verticalRecyclerView)

        // The list is shown newest first, so new items land at the top; scrolling to position 0
        // keeps them visible.
        barcodeItemAdapterVertical.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                verticalRecyclerView.scrollToPosition(0)
            }
        })

        val bottomSheet = findViewById<View>(R.id.batch_barcode_bottom_sheet)
        @Suppress("UNCHECKED_CAST")
        bottomSheetBehavior = (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams)
            .behavior as BottomSheetBehavior<View>
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    override fun setListener(listener: IBatchBarcodeListView.Listener) {
        this.listener = listener
    }

    override fun updateState(newState: IBatchBarcodeListView.State) {
        state = newState
        // Only the newest state drives the list; an earlier state's stream is dropped.
        subscriptions.clear()

        // subscribeOn and observeOn both use the main thread, so currentList and the views are
        // only touched there.
        subscriptions.add(
            state.barcodes
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The list is reversed so the last item in stream order shows first. For
                    // example, [A, B] becomes [B, A].
                    currentList = it.reversed()
                    barcodeItemAdapterVertical.submitList(currentList)

                    // An empty list shows the empty view and disables submit; any other list hides
                    // it and enables submit.
                    if (it.isEmpty()) {
                        findViewById<TextView>(R.id.batch_barcode_vertical_empty_view).visibility =
                            View.VISIBLE

                        findViewById<Button>(
                            R.id.batch_barcode_submit_button
                        ).isEnabled = false
                    } else {
                        findViewById<TextView>(R.id.batch_barcode_vertical_empty_view).visibility =
                            View.GONE
                        findViewById<Button>(
                            R.id.batch_barcode_submit_button
                        ).isEnabled = true
                    }

                    // A placeholder "%d codes" with 3 items gives "3 codes". Without a
                    // placeholder, the plural resource is chosen by the same count.
                    itemCountTextPlaceholder?.let { placeholder ->
                        findViewById<TextView>(R.id.batch_barcode_codes_count).text =
                            String.format(placeholder, currentList.size)
                    } ?: kotlin.run {
                        findViewById<TextView>(R.id.batch_barcode_codes_count).text =
                            resources.getQuantityString(
                                R.plurals.batch_barcode_items_count,
                                currentList.size,
                                currentList.size
                            )
                    }
                }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After a detach, no updates arrive until updateState is called again, even if the view is
        // attached once more.
        subscriptions.clear()
    }

    /**
     * Customizes the background color of the bottom sheet and its
     * swipeable items.
     */
    fun setBottomSheetBackgroundColor(color: Int) {
        findViewById<LinearLayoutCompat>(R.id.batch_barcode_bottom_sheet).backgroundTintList =
            ColorStateList.valueOf(color)
        // The adapter reads this only in onCreateViewHolder.
        barcodeItemAdapterVertical.backgroundColor = color
    }

    /**
     * Customizes the primary color of the bottom sheet and its
     * titles, subtitles and progress bar items.
     */
    fun setBottomSheetPrimaryColor(color: Int) {
        findViewById<Button>(R.id.batch_barcode_clear_button).setTextColor(color)
        findViewById<ImageView>(R.id.batch_barcode_bottom_sheet_peek_arrow).imageTintList =
            ColorStateList.valueOf(color)
        findViewById<TextView>(R.id.batch_barcode_vertical_empty_view).setTextColor(color)
        barcodeItemAdapterVertical.primaryColor = color
        barcodeItemAdapterVertical.notifyDataSetChanged()
    }

    /**
     * Set the text which provides the total number of scanned codes in the sheet.
     * Please provide a string with a format placeholder for the total number of items.
     * If no placeholder text is set, a plural resource is used instead.
     */
    fun setItemsCountTextPlaceholder(placeholder: String) {
        // The label uses the new placeholder only on the stream's next emission.
        itemCountTextPlaceholder = placeholder
    }

    /**
     * Sets the text color of the items count label in the bottom sheet.
     */
    fun setItemsCountTextColor(color: Int) {
        findViewById<TextView>(R.id.batch_barcode_codes_count).setTextColor(color)
    }

    /**
     * Sets the loading text when a barcode item is fetching its data.
     */
    fun setItemsLoadingText(text: String) {
        // onBindViewHolder shows this text for items that have no formattedData yet.
        barcodeItemAdapterVertical.itemLoadingText = text
    }

    /**
     * ListAdapter diffs each submitted list against the previous one using
     * BarcodeItemDiffCallback.
     */
    class BarcodeItemVerticalAdapter(
        val context: Context
    ) : ListAdapter<BarcodeItem, BarcodeItemViewHolder>(
        BarcodeItemDiffCallback()
    ) {
        /**
         * A null color keeps the colors defined in the item layout.
         */
        var primaryColor: Int? = null
        var backgroundColor: Int? = null
        var itemLoadingText: String = context.getString(R.string.batch_barcode_item_fetching)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LayoutInflater.from(context)
                .inflate(R.layout.gallero_sdk_barcode_item_vertical, parent, false).run {
                    BarcodeItemViewHolder(this).apply {
                        primaryColor?.let { color ->
                            title?.setTextColor(color)
                            subtitle?.setTextColor(color)
                            progress?.indeterminateTintList = ColorStateList.valueOf(color)
                            // The barcode image background uses the primary color's RGB with alpha
                            // 100 out of 255. For example, red (255, 0, 0) becomes argb(100, 255,
                            // 0, 0).
                            image.backgroundTintList = ColorStateList.valueOf(
                                Color.argb(
                                    IMAGE_BARCODE_ALPHA,
                                    Color.red(color),
                                    Color.green(color),
                                    Color.blue(color)
                                )
                            )
                        }
                        backgroundColor?.let {
                            swipeableView.backgroundTintList = ColorStateList.valueOf(it)
                        }
                    }
                }

        /**
         * When formattedData is present, the row shows its title and subtitle and hides the
         * spinner with INVISIBLE, which keeps its space. Otherwise it shows the raw text with the
         * loading text and the spinner.
         */
        override fun onBindViewHolder(holder: BarcodeItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.image.setImageBitmap(item.image)
            val formattedData = item.formattedData
            if (formattedData != null) {
                holder.progress?.visibility = View.INVISIBLE
                holder.title?.text = formattedData.title
                holder.subtitle?.text = formattedData.subtitle
            } else {
                holder.progress?.visibility = View.VISIBLE
                holder.title?.text = item.text
                holder.subtitle?.text = itemLoadingText
            }
        }
    }

    open class SwipeableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout must contain this view, because the type is non-null and every swipe
         * callback casts to this holder.
         */
        val swipeableView: View = itemView.findViewById(R.id.batch_barcode_swipeable)
    }

    class BarcodeItemViewHolder(itemView: View) : SwipeableViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.gallero_barcode_image)
        /**
         * Title, subtitle and progress are nullable so the layout may omit them; the image is
         * required.
         */
        val title: TextView? = itemView.findViewById(R.id.gallero_barcode_title)
        val subtitle: TextView? = itemView.findViewById(R.id.gallero_barcode_subtitle)
        val progress: ProgressBar? = itemView.findViewById(R.id.gallero_barcode_progress)
    }

    private class BarcodeItemDiffCallback : DiffUtil.ItemCallback<BarcodeItem>() {
        /**
         * A row's identity is its text plus its format, so the same text in two formats gives two
         * rows.
         */
        override fun areItemsTheSame(oldItem: BarcodeItem, newItem: BarcodeItem): Boolean =
            oldItem.text == newItem.text && oldItem.barcodeFormat == newItem.barcodeFormat

        /**
         * formattedData is compared, so when it arrives the row is rebound. The image is not
         * compared, so a change in the image alone does not rebind the row.
         */
        override fun areContentsTheSame(oldItem: BarcodeItem, newItem: BarcodeItem): Boolean =
            oldItem.text == newItem.text
                    && oldItem.barcodeFormat == newItem.barcodeFormat
                    && oldItem.formattedData == newItem.formattedData
    }

    /**
     * Returns false when the sheet is already collapsed, so the caller handles back. In any other
     * state it collapses the sheet and consumes the press.
     */
    fun onBackPressed(): Boolean =
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                false
            }
            else -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                true
            }
        }

    companion object {
        /**
         * Alpha is out of 255 and is used for the tint behind the barcode image.
         */
        private const val IMAGE_BARCODE_ALPHA = 100
    }
}
