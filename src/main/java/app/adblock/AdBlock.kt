package app.adblock

import java.io.Serializable

data class AdBlock(var id: Int, var match: String, var isEnable: Boolean) : Serializable {

    /**
     * Builds an enabled rule with id -1; rules made this way compare equal only when their match
     * text is the same.
     */
    constructor(match: String) : this(-1, match, true)

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is AdBlock -> id == other.id && match == other.match && isEnable == other.isEnable
        else -> false
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + match.hashCode()
        result = 31 * result + if (isEnable) 1 else 0
        return result
    }

    override fun toString(): String {
        return "AdBlock(id=$id, match=$match, isEnable=$isEnable)"
    }


}
