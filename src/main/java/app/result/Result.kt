/*
 * Holds a status code, a message and a typed payload, all set once in the constructor.
 */
package app.result

class Result<T> {
    val code: Int
    val message: String
    val data: T

    constructor(code: Int, message: String, data: T) {
        this.code = code
        this.message = message
        this.data = data
    }
}
