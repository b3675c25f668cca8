/*
 * FrameLayout base for custom views that act as an MVP view: it forwards view calls to a BaseView
 * and follows the host's lifecycle. When the context is a ComponentActivity, this view and its
 * presenters observe that activity's lifecycle, so the open hooks run on its events. With any
 * other context the lifecycle is null, the hooks never fire and presenters are not observed.
 */
package com.hikvision.hikconnect.sdk.app

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

@SuppressLint("RestrictedApi")
open class BaseLayout : FrameLayout, LifecycleObserver, BaseContract.View {

    /**
     * Initialised after the super constructor has run, so the context is already set when the
     * lifecycle getter reads it.
     */
    protected val presenterView: BaseView = BaseView(context,lifecycle)

    val lifecycle: Lifecycle?
        get() = when (context) {
            is ComponentActivity -> (context as ComponentActivity).lifecycle
            else -> null
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Every constructor chains here, so each instance registers itself once.
        lifecycle?.addObserver(this)
    }

    override fun registerPresenter(presenter: BaseContract.Presenter) {
        presenterView.registerPresenter(presenter)
    }

    override fun showWaitingDialog() {
        presenterView.showWaitingDialog(null)
    }

    override fun showWaitingDialog(text: String?) {
        presenterView.showWaitingDialog(text)
    }

    override fun dismissWaitingDialog() {
        presenterView.dismissWaitingDialog()
    }

    override fun showToast(content: String) {
        presenterView.showToast(content)
    }

    override fun showToast(resId: Int) {
        presenterView.showToast(resId)
    }

    /**
     * hook on lifecycle onCreate event
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {}

    /**
     * hook on lifecycle onStart event
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {}

    /**
     * hook on lifecycle onResume event
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {}

    /**
     * hook on lifecycle onPause event
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {}

    /**
     * hook on lifecycle onStop event
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {}

    /**
     * hook on lifecycle onDestroy event
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        // Subclasses that override onDestroy must call super, or the presenters and this view stay
        // registered on the activity lifecycle.
        presenterView.removePresenterObservers()
        lifecycle?.removeObserver(this)
    }

    private var viewCache: HashMap<Int, View?>? = null

    open fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Looks up the view on first request and stores it; this class never clears the cache.
        return viewCache!![id] ?: findViewById<View>(id).apply {
            viewCache!![id] = this
        }
    }
}
