package app.util

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.showToast(content: String): Toast? {
    // The application context keeps the toast from holding a reference to the fragment's activity.
    // A fragment no longer in an activity shows no toast.
    return this.activity?.applicationContext?.let { Toast.makeText(it, content, Toast.LENGTH_SHORT).apply { show() } }
}
