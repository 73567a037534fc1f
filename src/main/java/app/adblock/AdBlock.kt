package app.adblock

import java.io.Serializable

data class AdBlock(var id: Int, var match: String, var isEnable: Boolean) : Serializable {

    /**
     * Builds an enabled rule with id -1; since equality checks id only, all rules made this way
     * compare equal to each other.
     */
    constructor(match: String) : this(-1, match, true)

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is AdBlock -> id == other.id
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
