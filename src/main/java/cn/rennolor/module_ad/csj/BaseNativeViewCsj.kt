package cn.rennolor.module_ad.csj

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.rennolor.module_ad.R
import cn.rennolor.module_ad.core.listener.NativeViewListener

/**
 * A native ad view of the CSJ network: inflates getLayoutRes() into the container.
 * With no ad SDK in this build there is no ad content to bind into its views.
 */
abstract class BaseNativeViewCsj {

    var rootView: View? = null

    open fun getLayoutRes(): Int = R.layout.layout_native_view_csj

    /**
     * Subclasses override the views their layout has. null means the layout lacks that part.
     */
    open fun getImageContainer(): ViewGroup? = null
    open fun getMainImageView_1(): ImageView? = null
    open fun getMainImageView_2(): ImageView? = null
    open fun getMainImageView_3(): ImageView? = null
    open fun getVideoContainer(): ViewGroup? = null
    open fun getTitleTextView(): TextView? = null
    open fun getDescTextView(): TextView? = null

    open fun showNative(
        adProviderType: String,
        adObject: Any,
        container: ViewGroup,
        listener: NativeViewListener?
    ) {
        // Clears the previous ad first, so layouts don't stack.
        container.removeAllViews()
        // Inflating with a parent attaches the layout to container. rootView then holds container
        // itself, not the layout's root.
        rootView = View.inflate(container.context, getLayoutRes(), container)
    }
}
