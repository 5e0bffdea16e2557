/*
 * Generic base activity that ties a data-binding layout to a ViewModel. In onCreate it first gets
 * the ViewModel from the injected factory, then sets the content view from getLayoutId() and binds
 * the ViewModel to getBindingVariable(). viewModelFactory must be injected before super.onCreate
 * runs, or reading the lateinit throws. The base context is wrapped by ViewPump, and
 * compositeDisposable is cleared in onStop and disposed in onDestroy.
 */
package com.example.mediaplayer.base

import android.content.Context
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

abstract class BaseActivityBinding<V : ViewDataBinding, VM : ViewModel> : AppCompatActivity() {

    var mViewDataBinding: V? = null
    lateinit var mViewModel: VM

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private fun initViewModel() {
        // The getViewModel() result is used only for its class, which keys the instance the
        // provider returns.
        mViewModel = ViewModelProvider(this, viewModelFactory).get(getViewModel()::class.java)
    }

    private fun performDataBinding() {
        mViewDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        if (!this::mViewModel.isInitialized) {
            mViewModel = getViewModel()
        }
        mViewDataBinding?.setVariable(getBindingVariable(), mViewModel)
        mViewDataBinding?.executePendingBindings()
        // With a lifecycle owner set, LiveData bound in the layout updates the views.
        mViewDataBinding?.lifecycleOwner = this
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }
    val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        performDataBinding()
    }
    override fun onDestroy() {
        super.onDestroy()
        // After dispose, any disposable later added to this container is disposed at once.
        compositeDisposable.dispose()
    }

    override fun onStop() {
        super.onStop()
        // clear() ends the current subscriptions but leaves the container usable after the next
        // start.
        compositeDisposable.clear()
    }

    abstract fun getBindingVariable(): Int

    abstract fun getViewModel(): VM

    @LayoutRes
    abstract fun getLayoutId(): Int

}
