/*
 * Shows a native ad through the base class, then overlays a skip view and a five-second countdown,
 * and either one ends in the dismiss callback. showNative delegates to the base first, adds the
 * skip view to the given container, and starts a timer kept in mTimer. A tap or the timeout then
 * calls mOnDismiss with the provider type. Each view getter looks up an id inside rootView and
 * returns null while rootView is null.
 */
package cn.rennolor.module_ad.csj

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.rennolor.module_ad.R
import cn.rennolor.module_ad.core.custom.splashSkip.SplashSkipViewSimple3
import cn.rennolor.module_ad.core.listener.NativeViewListener
import kotlin.math.roundToInt

class NativeViewCsjSimple4(onDismiss: (adProviderType: String) -> Unit) : BaseNativeViewCsj() {

    private var mOnDismiss: (adProviderType: String) -> Unit

    init {
        this.mOnDismiss = onDismiss
    }

    override fun getLayoutRes(): Int = R.layout.layout_native_view_csj_simple_4

    override fun getImageContainer(): ViewGroup? = rootView?.findViewById(R.id.ll_ad_container)
    override fun getMainImageView_1(): ImageView? = rootView?.findViewById(R.id.img_poster1)
    override fun getMainImageView_2(): ImageView? = rootView?.findViewById(R.id.img_poster2)
    override fun getMainImageView_3(): ImageView? = rootView?.findViewById(R.id.img_poster3)
    override fun getVideoContainer(): ViewGroup? = rootView?.findViewById(R.id.fl_ad_container)
    override fun getTitleTextView(): TextView? = rootView?.findViewById(R.id.tv_title)

    override fun getDescTextView(): TextView? = rootView?.findViewById(R.id.tv_desc)

    private var mTimer: CountDownTimer? = null

    override fun showNative(
        adProviderType: String,
        adObject: Any,
        container: ViewGroup,
        listener: NativeViewListener?
    ) {
        super.showNative(adProviderType, adObject, container, listener)

        val customSkipView = SplashSkipViewSimple3()
        val skipView = customSkipView.onCreateSkipView(container.context)// 创建自定义跳过view
        container.addView(skipView, customSkipView.getLayoutParams())

        skipView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Cancelling here stops the countdown, so onFinish cannot call the dismiss
                // callback a second time after a tap.
                mTimer?.cancel()
                mOnDismiss.invoke(adProviderType)
            }

        })

        // Cancels any timer left from an earlier showNative call, so only the newest countdown can
        // dismiss.
        mTimer?.cancel()
        // Runs five seconds in total and ticks about once per second.
        mTimer = object : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                mOnDismiss.invoke(adProviderType)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Rounding rather than truncating keeps a late tick on the right second: 4,999 ms
                // gives 4.999, which the skip view shows as 5.
                val time = millisUntilFinished / 1000.0f
                val timeRound = time.roundToInt()
                customSkipView.handleTime(timeRound)
            }
        }
        mTimer?.start()

    }
}
