package cn.valvito.app.novelreader.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The activity's view model of that class, made on first use. */
fun <VM : ViewModel> FragmentActivity.obtainViewModel(clazz: Class<VM>): VM = ViewModelProvider(this).get(clazz)
