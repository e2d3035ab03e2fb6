package com.mellaria.tictactoe.binding.delegate

import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.mellaria.tictactoe.binding.util.requireRootView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the view that [rootView] gives on first use, and binds again when that view has been
 * replaced (a new content view, a recreated fragment view). A bound view that still has its parent
 * is still shown and is not looked up again: the activity's content may hold a snackbar beside it.
 */
class ViewBindingProperty<in T : Any, out VB : ViewBinding>(
    private val rootView: (T) -> View,
    private val bind: (View) -> VB
) : ReadOnlyProperty<T, VB> {

    private var binding: ViewBinding? = null
    private var boundView: View? = null

    override fun getValue(thisRef: T, property: KProperty<*>): VB {
        @Suppress("UNCHECKED_CAST")
        if (boundView?.parent != null) return binding as VB
        val view = rootView(thisRef)
        @Suppress("UNCHECKED_CAST")
        if (view === boundView) return binding as VB
        return bind(view).also {
            binding = it
            boundView = view
        }
    }
}

/**
 * Binds the activity's content view.
 */
fun <VB : ViewBinding> AppCompatActivity.viewBinding(bind: (View) -> VB): ReadOnlyProperty<AppCompatActivity, VB> =
    ViewBindingProperty({ it.requireRootView() }, bind)

/**
 * Binds the fragment's view; use it from onViewCreated on.
 */
fun <VB : ViewBinding> Fragment.viewBinding(bind: (View) -> VB): ReadOnlyProperty<Fragment, VB> =
    ViewBindingProperty({ it.requireView() }, bind)

/**
 * Binds the view with [id] inside the item view (-1: the item view itself) through the static
 * `bind(View)` of [vbClass].
 */
fun <VB : ViewBinding> RecyclerView.ViewHolder.viewBinding(
    @IdRes id: Int,
    vbClass: Class<VB>
): ReadOnlyProperty<RecyclerView.ViewHolder, VB> {
    val bindMethod = vbClass.getMethod("bind", View::class.java)
    return ViewBindingProperty(
        { if (id == -1) it.itemView else it.itemView.findViewById<View>(id) },
        { vbClass.cast(bindMethod.invoke(null, it))!! }
    )
}
