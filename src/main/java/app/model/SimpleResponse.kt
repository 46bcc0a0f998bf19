/*
 * A response type that adds no fields to what BaseResponse defines.
 */
package app.model

class SimpleResponse : BaseResponse()
