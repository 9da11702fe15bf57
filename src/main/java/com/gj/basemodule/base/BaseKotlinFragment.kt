package com.gj.basemodule.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A fragment of its layout: members are set up on create, the data bound once the view is made
 * (with the fragment's arguments).
 */
abstract class BaseKotlinFragment : Fragment() {

    protected val TAG: String = javaClass.simpleName
    protected lateinit var mActivity: Activity

    abstract fun getLayoutRes(): Int

    open fun initMembers() {
    }

    open fun initData(bundle: Bundle?) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initMembers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(arguments)
    }
}
