package app.auth

/** Told after [AuthManager.logout] has cleared the session. */
fun interface LogoutListener {
  fun onLogout()
}
