/*
 * Gives callers one null-tolerant check that a path exists.
 */
package app.files

import java.io.File

object FileUtils {

    /** True when the path is given and a file or folder exists there. */
    fun exists(path: String?): Boolean = path != null && File(path).exists()
}
