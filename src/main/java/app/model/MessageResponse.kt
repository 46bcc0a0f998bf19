package app.model

import f.l.d.q.c

/**
 * message holds an empty string until a value is assigned.
 */
class MessageResponse : BaseResponse() {
    @c("msg")
    var message: String = ""
}
