/*
 * Base fragment that inflates its layout, calls initView once the view exists, and defers data
 * loading to lazyLoad. lazyLoad runs at most once per fragment instance. It runs when the fragment
 * is resumed and its user-visible hint is true, whichever of the two comes last.
 */
package cn.valvito.app.xsbrowser.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.classic.common.MultipleStatusView

/**
 * Fragment that inflates getLayoutId(), calls initView() once its view exists, and calls
 * lazyLoad() once, the first time the page is resumed while visible to the user.
 */
abstract class BaseFragment : Fragment() {

    /** Loading, no-network and error states of the page, when a subclass sets one. */
    protected var mLayoutStatusView: MultipleStatusView? = null

    /**
     * Not reset when the view is destroyed, so a recreated view gets initView again but not
     * lazyLoad.
     */
    private var hasLoadData = false

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        lazyLoadIfVisible()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before resume is left to onResume.
        if (isResumed) lazyLoadIfVisible()
    }

    @Suppress("DEPRECATION")
    private fun lazyLoadIfVisible() {
        if (userVisibleHint && !hasLoadData) {
            hasLoadData = true
            lazyLoad()
        }
    }
}
