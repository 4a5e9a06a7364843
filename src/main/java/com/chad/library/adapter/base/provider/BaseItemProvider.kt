package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference
import com.chad.library.adapter.base.util.getItemView

/**
 * the base provider of multiple item view type,this is a delegate of Adapter
 */
abstract class BaseItemProvider<T> {

    /**
     * applicable adapter
     */
    private var adapterRef: WeakReference<BaseProviderMultiAdapter<T>>? = null

    /**
     * context
     */
    lateinit var context: Context

    /**
     * layout resource id
     */
    abstract fun getLayoutId(): Int

    /**
     * view type
     */
    abstract fun getItemViewType(): Int

    /**
     * @param helper  A fully initialized helper.
     * @param item    The item that needs to be displayed.
     * @param payloads payloads info.
     */
    open fun convertPayloads(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    abstract fun convert(helper: BaseViewHolder, item: T)


    /**
     * Created on first access without synchronization, so touch these lists from a single thread
     * only.
     */
    private val clickViewIds: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }

    private val longClickViewIds: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }

    /**
     * Returns the backing list itself, so ids added here are the ones that are kept.
     */
    val clickIds: ArrayList<Int>
        get() = clickViewIds

    val longClickIds: ArrayList<Int>
        get() = longClickViewIds

    // Click callbacks; the defaults do nothing and do not consume long clicks.
    open fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    open fun onLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }

    open fun onChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    open fun onChildLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }

    open fun onViewAttachedToWindow(holder: BaseViewHolder) {}
    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {}
    open fun onViewRecycled(viewHolder: BaseViewHolder, position: Int) {}

    open fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Uses getLayoutId(), so a subclass must return a valid layout resource or override this
        // method.
        return BaseViewHolder(parent.getItemView(getLayoutId()))
    }

    /**
     * Null until setAdapter is called, and again once the adapter has been garbage collected.
     */
    open val adapter: BaseProviderMultiAdapter<T>?
        get() = adapterRef?.get()

    fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        // Held weakly so this provider does not keep the adapter alive.
        adapterRef = WeakReference<BaseProviderMultiAdapter<T>>(adapter)
    }
}
