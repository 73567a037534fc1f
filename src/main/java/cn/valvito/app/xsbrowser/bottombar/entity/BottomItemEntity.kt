package cn.valvito.app.xsbrowser.bottombar.entity

/**
 * One bottom bar item: its day and night icons for both states, its title, whether it can stay
 * selected, its own item layout (-1 uses the bar's item_layout) and its badge count.
 */
data class BottomItemEntity(
    val selectedIconResId: Int,
    val selectedDarkIconResId: Int,
    val unSelectedIconResId: Int,
    val unSelectedDarkIconResId: Int,
    val title: String?,
    val isSelectable: Boolean = true,
    val layoutId: Int = -1,
    val badgeCount: Int = 0
)
