/*
 * Fragment version of the binding base. The ViewModel is obtained in onCreate, the binding is
 * inflated in onCreateView, and the ViewModel is bound to bindingVariable in onViewCreated. The
 * binding is dropped in onDestroyView, and `disposable` is cleared there and disposed in onDetach.
 * viewModelFactory must be injected before onCreate.
 */
package com.example.mediaplayer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

abstract class BaseFragmentBinding<T : ViewDataBinding, V : ViewModel> : Fragment() {
    private var mViewDataBinding: T? = null
    lateinit var mViewModel: V
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Cleared on each view destruction so later views can reuse it, and disposed when the fragment
     * detaches.
     */
    var disposable = CompositeDisposable()

    abstract val layoutId: Int
    abstract val viewModel: V
    abstract val bindingVariable: Int


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        if(!this::mViewModel.isInitialized)
            mViewModel = viewModel
    }

    private fun initViewModel() {
        // Passing `this` scopes the ViewModel to the fragment, so it outlives view recreation.
        mViewModel = ViewModelProvider(this,viewModelFactory).get(viewModel::class.java)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<T>(inflater, layoutId, container, false)
        mViewDataBinding = binding
        return binding?.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        disposable.clear()
        // Dropping the binding keeps the destroyed view hierarchy from being held by the fragment.
        mViewDataBinding = null
    }

    override fun onDetach() {
        disposable.dispose()
        super.onDetach()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has stored the binding; the fragment itself, not its view
        // lifecycle, is the lifecycle owner.
        mViewDataBinding?.setVariable(bindingVariable, mViewModel)
        mViewDataBinding?.lifecycleOwner = this
        mViewDataBinding?.executePendingBindings()
    }
}
