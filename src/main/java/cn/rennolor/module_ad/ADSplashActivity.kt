/*
 * Shows a splash screen that first asks for permissions and then requests a splash ad into the
 * adContainer view, leaving through the subclass's goToMain. Subclasses supply the logo, icon, app
 * name, background and whether the icon turns, through abstract hooks read in onCreate. Granted or
 * denied, MyPermissionCallback makes the same ad request, with denial showing a toast first. The
 * ad listener calls goToMain when the ad is dismissed, when every attempt fails, or one second
 * after no ad is reported.
 */
package cn.rennolor.module_ad

import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import cn.rennolor.module_ad.DefaultImp.DefaultSplashListenerImp
import cn.rennolor.scyh_account.permission.PermissionActivity
import cn.rennolor.scyh_account.permission.RequestPermissions
import cn.rennolor.scyh_account.statusbar.StatusBarUtil

import java.lang.ref.WeakReference

abstract class ADSplashActivity : PermissionActivity() {
    /**
     * Set in onCreate before the permission callback is built. Being lateinit, reading it any
     * earlier throws.
     */
    private lateinit var weakReference: WeakReference<ADSplashActivity>
    /**
     * Used by the no-ad path to delay leaving the splash screen.
     */
    private var handler: Handler = Handler()

    /**
     * Holds the activity only weakly, so once it has been collected, get() returns null and both
     * callbacks do nothing.
     */
    class MyPermissionCallback (private val weakReference: WeakReference<ADSplashActivity>):
        RequestPermissions.OnPermissionCallback {
        override fun denied() {
            weakReference.get()?.let {
                Toast.makeText(it, it.getString(R.string.ad_title_permissions), Toast.LENGTH_LONG).show()
                // The same request and listener as in allGranted, so the splash flow goes on even
                // without the permissions.
                AdUtil.getInstance().requestSplashAd(weakReference, it.findViewById<FrameLayout>(R.id.adContainer),object : DefaultSplashListenerImp {
                    override fun onAdLoaded(providerType: String) {
                        // Reveals the info panel only once an ad has actually loaded.
                        it.findViewById<RelativeLayout>(R.id.info).visibility= View.VISIBLE
                    }

                    override fun onAdFailedAll() {
                        it.goToMain()
                    }
                    override fun onAdDismissed(providerType: String) {
                        it.goToMain()
                    }
                    override fun onNoAd() {
                        // Waits 1000 ms before leaving, so the splash stays visible for a moment
                        // instead of closing at once.
                        it.handler.postDelayed(object :Runnable{
                            override fun run() {
                                it.goToMain()
                            }
                        },1000)
                    }
                })
            }
        }

        override fun allGranted() {
            weakReference.get()?.let {
                AdUtil.getInstance().requestSplashAd(weakReference, it.findViewById<FrameLayout>(R.id.adContainer),object : DefaultSplashListenerImp {
                    override fun onAdLoaded(providerType: String) {
                        it.findViewById<RelativeLayout>(R.id.info).visibility= View.VISIBLE
                    }
                    override fun onAdFailedAll() {
                        it.goToMain()
                    }
                    override fun onAdDismissed(providerType: String) {
                        it.goToMain()
                    }

                    override fun onNoAd() {
                        it.handler.postDelayed(object :Runnable{
                            override fun run() {
                                it.goToMain()
                            }
                        },1000)
                    }
                })
            }
        }
    }

    /**
     * These hooks are all called once from onCreate to fill the shared splash layout.
     */
    abstract fun setLogoRes(): Int
    abstract fun setIconRes(): Int
    abstract fun setAppName(): String
    abstract fun setRootBackground(): Drawable
    abstract fun isAnimator(): Boolean
    abstract fun goToMain()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_ad)
        // Must come before permissionsInit, which receives a callback built from this reference.
        weakReference = WeakReference(this)
        //状态栏透明并且是加载的背景图或者颜色
        StatusBarUtil.setTranslucentStatus(this)
        //toolbar是否充满状态栏，true表示充满状态栏，false表示不充满状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        // Set the status bar to dark-colored
        // Otherwise for light-colored
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        //先权限申请
        RequestPermissions.getInstance().permissionsInit(this, MyPermissionCallback(weakReference))
        findViewById<ImageView>(R.id.icon).setImageResource(setIconRes())
        findViewById<TextView>(R.id.app_name).text = setAppName()
        // Turns the icon about its vertical axis from 0 to 180 degrees over 2000 ms, easing in and
        // out.
        if(isAnimator()){
            val animator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.icon),
                    "rotationY",
                    0.0f,
                    180f
                )
            animator.duration = 2000L
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }
        findViewById<ConstraintLayout>(R.id.root).background = setRootBackground()
        findViewById<ImageView>(R.id.logo).setImageResource(setLogoRes())
    }

    /**
     * Overridden without calling super, so pressing back has no effect while the splash is shown.
     */
    override fun onBackPressed() {
    }

}
