/*
 * Base ViewModel that keeps its navigator only through a weak reference and owns an RxJava 3
 * CompositeDisposable that callers clear or dispose.
 */
package com.example.mediaplayer.base

import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.lang.ref.WeakReference

abstract class BaseViewModel<N> :  ViewModel(){
    private lateinit var mNavigator: WeakReference<N>
    val disposable = CompositeDisposable()

    fun clearDisposable(){
        disposable.clear()
    }
    fun dispose(){
        disposable.dispose()
    }
    /**
     * Reading before any set throws because mNavigator is lateinit, and reading after the
     * navigator is collected throws through `!!`.
     */
    open var navigator: N
        get() = mNavigator.get()!!
        set(navigator) {
            mNavigator = WeakReference(navigator)
        }

}
