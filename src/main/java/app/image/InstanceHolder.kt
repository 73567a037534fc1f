/*
 * Declares an empty singleton object with no members or state.
 */
package app.image

object InstanceHolder
