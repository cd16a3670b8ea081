/*
 * Uses the same binding lookup as BaseActivity, but the binding lives only as long as the
 * fragment's view. It is set in onCreateView and cleared in onDestroyView, so code that runs after
 * the view is gone sees null.
 */
package com.talvatec.live.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's fragments: inflates [getLayoutRes] and binds it to VB; once the view exists,
 * runs [initData] (it fills what the first requests need), then [initView].
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    var binding: VB? = null
        protected set

    abstract fun getLayoutRes(): Int

    abstract fun initData()

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutRes(), container, false)
        // The fragment's own class must name the binding type directly as BaseFragment's type
        // argument, because bindView reads it from there.
        binding = BaseActivity.bindView(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
