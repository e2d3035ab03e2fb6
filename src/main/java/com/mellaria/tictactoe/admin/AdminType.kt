package com.mellaria.tictactoe.admin

/**
 * The users with admin rights, by uid.
 */
enum class AdminType(val id: String) {
    // Placeholder: put the admin's uid here.
    ADMIN("ADMIN_UID")
}
