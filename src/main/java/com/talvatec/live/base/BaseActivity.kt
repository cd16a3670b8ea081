/*
 * Before any layout work, setupAppStatusBar configures the window's system bars; subclasses may
 * override it. bindView finds the binding class from the subclass's declared type argument and
 * calls its static bind. BaseFragment reuses the same helper.
 */
package com.talvatec.live.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.talvatec.live.util.SystemBarUtils
import java.lang.reflect.ParameterizedType

/**
 * Base of the app's screens: inflates [getLayoutRes], binds it to VB (the binding class named as
 * the type argument), then runs [initView] and [initData].
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB
        protected set

    abstract fun getLayoutRes(): Int

    abstract fun initView()

    abstract fun initData()

    open fun setupAppStatusBar() {
        SystemBarUtils.configureAppWindow(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupAppStatusBar()
        // The layout is inflated without a parent, and the binding's root is then the content
        // view.
        binding = bindView(this, layoutInflater.inflate(getLayoutRes(), null))
        setContentView(binding.root)
        initView()
        initData()
    }

    internal companion object {
        /** Calls the static bind(View) of the binding class that [owner]'s class names as its type argument. */
        @Suppress("UNCHECKED_CAST")
        fun <VB : ViewBinding> bindView(owner: Any, view: View): VB {
            // This works only when owner's direct superclass names the binding type, as in
            // SettingsActivity : BaseActivity<ActivitySettingsBinding>. A subclass of such a class
            // has a plain superclass, and this cast then throws ClassCastException.
            val type = owner.javaClass.genericSuperclass as ParameterizedType
            val bindingClass = type.actualTypeArguments[0] as Class<*>
            // bind is static, so invoke gets null as its receiver.
            return bindingClass.getMethod("bind", View::class.java).invoke(null, view) as VB
        }
    }
}
