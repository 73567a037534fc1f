package app.util

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.showToast(content: String): Toast {
    // The application context keeps the toast from holding a reference to the fragment's activity.
    return Toast.makeText(this.activity?.applicationContext, content, Toast.LENGTH_SHORT).apply { show() }
}
