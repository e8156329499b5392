/*
 * Shows a bottom sheet with a titled list of SelectorItem rows and reports the id of the row the
 * user taps. newInstance packs the title, the preselected id and the items (as a JSON string) into
 * the arguments Bundle, and onViewCreated reads them back to build the RecyclerView. A tap goes
 * from ItemViewHolder's click, which gives a position, to ItemAdapter, which turns it into an id,
 * to onItemSelectedListener, and then the sheet dismisses itself. The listener is held only in a
 * field, so setOnItemSelectedListener must be called on this instance before a tap, or the tap
 * does nothing but dismiss.
 */
package com.norvivel.edulive.fragment.bottomsheet

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvivel.edulive.Model.SelectorItem
import com.norvivel.edulive.R

class ListSelectorDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list_selector_dialog, container, false)

    /**
     * Defaults to a no-op so a tap before any listener is set still dismisses without failing.
     */
    private var onItemSelectedListener: (String) -> Unit = {}

    override fun getTheme(): Int = R.style.RoundedBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle = view.findViewById<TextView>(R.id.list_selector_dialog_title)
        // Falls back to "Select One" when no title was passed, since newInstance stores a null
        // title by default.
        tvTitle.text = arguments?.getString(ARG_TITLE) ?: "Select One"

        val rvList = view.findViewById<RecyclerView>(R.id.list_selector_dialog_list)
        rvList.layoutManager = LinearLayoutManager(context)

        // The TypeToken keeps the List<SelectorItem> element type at runtime, so Gson builds
        // SelectorItem objects rather than generic maps.
        val listType = object : TypeToken<List<SelectorItem>>() {}.type
        val itemList: List<SelectorItem> = Gson().fromJson(arguments?.getString(ARG_ITEMS_JSON), listType)

        // The callback receives the tapped item's id, forwards it and then dismisses, so exactly
        // one selection is reported per sheet.
        val adapter = ItemAdapter(arguments?.getString(ARG_SELECTED_ID), itemList) {
            onItemSelectedListener(it)
            dismiss()
        }

        rvList.adapter = adapter
    }

    fun setOnItemSelectedListener(onItemSelected: (String) -> Unit) {
        this.onItemSelectedListener = onItemSelected
    }

    private inner class ItemViewHolder(itemView: View, onItemSelected: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.list_selector_dialog_option_title)

        init {
            // layoutPosition is the row's current index in items, which the adapter's lambda turns
            // into an id.
            itemView.setOnClickListener { onItemSelected(layoutPosition) }
        }
    }

    private inner class ItemAdapter(
        private val selectedID: String?,
        val items: List<SelectorItem>,
        val onItemSelected: (String) -> Unit
    ) : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder
            = ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_list_selector_dialog_option, parent, false),
                onItemSelected = { onItemSelected(items[it].id) }
            )

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.tvTitle.text = items[position].title
            // Only the row whose id equals selectedID is colored green; with a null selectedID no
            // String id matches.
            if (items[position].id == selectedID)
                holder.tvTitle.setTextColor(Color.parseColor("#22c55e"))
        }
    }


    companion object {
        private const val ARG_TITLE = "TITLE"
        private const val ARG_ITEMS_JSON = "ITEMS_JSON"
        private const val ARG_SELECTED_ID = "SELECTED_ID"

        /**
         * Items are serialized to JSON because a Bundle cannot hold a List<SelectorItem> directly;
         * title and selectedID may be null.
         */
        fun newInstance(title: String? = null, selectedID: String? = null, items: List<SelectorItem>): ListSelectorDialogFragment = ListSelectorDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_SELECTED_ID, selectedID)
                putString(ARG_ITEMS_JSON, Gson().toJson(items))
            }
        }
    }
}
