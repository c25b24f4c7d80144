/*
 * Builds a rounded, translucent skip label for a splash ad and keeps it, so layout params and
 * countdown text can refer to it. Call onCreateSkipView first: before it, getLayoutParams falls
 * back to density 1 and handleTime does nothing.
 */
package cn.rennolor.module_ad.core.custom.splashSkip

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.rennolor.module_ad.R

// 广告右上角的跳过按钮，显示剩余秒数："跳过 5"
class SplashSkipViewSimple3 {

    private var skipView: TextView? = null

    fun onCreateSkipView(context: Context): View {
        val density = context.resources.displayMetrics.density
        val textView = TextView(context)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 12f
        textView.gravity = Gravity.CENTER
        // 8dp in pixels. At density 2 this is 16, giving 32 px left and right padding and 8 px top
        // and bottom.
        val padding = (8 * density).toInt()
        textView.setPadding(padding * 2, padding / 2, padding * 2, padding / 2)
        val background = GradientDrawable()
        // ARGB with alpha 0x66 (102 of 255), a see-through black.
        background.setColor(0x66000000)
        background.cornerRadius = 12 * density
        textView.background = background
        skipView = textView
        return textView
    }

    fun getLayoutParams(): ViewGroup.LayoutParams {
        val density = skipView?.resources?.displayMetrics?.density ?: 1f
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.END
        )
        // 12dp on every side. With no view created yet, density 1 makes this 12 px.
        val margin = (12 * density).toInt()
        layoutParams.setMargins(margin, margin, margin, margin)
        return layoutParams
    }

    fun handleTime(second: Int) {
        // Rewrites the text on each call with the given seconds. A call before the view exists is
        // ignored.
        skipView?.let { it.text = it.context.getString(R.string.ad_skip_countdown, second) }
    }
}
