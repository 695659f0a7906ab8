package com.pelvivio.consumer.passport

import android.content.Context
import app.storage2.Store

/** Access to the storage holding the passport token. **/
interface TokenStores {

  /**
   * Each call builds a new store handle over the same file name and key alias, so all callers
   * share one stored token.
   */
  companion object {

    /** Create the encrypted store that holds the passport token. **/
    fun createStore(context: Context): Store =
      Store.ofEncryptedSharedPreferences("passport.token", context, "ACTIVE_PASSPORT_STORE_ALIAS")

  }

}
