/*
 * Holds only the engine's name constant, and nothing here picks files.
 */
package cn.valvito.app.selector.engine.impl

/** The engine that finds files: Android's own picker. */
object DefaultEngine {
    const val name = "default"
}
