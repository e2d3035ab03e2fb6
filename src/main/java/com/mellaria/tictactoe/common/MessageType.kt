/*
 * Pairs each message kind with the R.string id of its user-facing text, so the enum can be passed
 * around and turned into text only when shown.
 */
package com.mellaria.tictactoe.common

import com.mellaria.tictactoe.R

enum class MessageType (val res: Int) {
    NO_INTERNET_CONNECTION(R.string.no_internet_connection),
    NO_SERVER_CONNECTION(R.string.no_server_connection),
    UNABLE_TO_GET_DATA_FROM_SERVER(R.string.unable_to_get_data_from_server),
    UNKNOWN_ERROR(R.string.unknown_error),
    SIGN_IN_CANCELLED(R.string.sign_in_cancelled),
    SIGN_OUT_FAILED(R.string.sign_out_failed),
    UPDATE_DOWNLOADED(R.string.update_downloaded)
}
