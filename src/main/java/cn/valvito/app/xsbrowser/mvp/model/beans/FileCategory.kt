package cn.valvito.app.xsbrowser.mvp.model.beans

/**
 * One tile of the files grid: its drawable's name, its title and its count text.
 */
class FileCategory(val mCategoryIcon: String, val mCategoryName: String, val mCategoryNums: String)
