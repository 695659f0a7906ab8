/*
 * Handles the favorites-changed broadcast. When the isDeletion extra is true it starts a
 * NoteDeleteTask for the noteId extra; otherwise it starts a FavsSyncTask. Both tasks run with an
 * empty argument array.
 */
package com.pelvivio.fnd.mobile.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notify.FavsSyncTask;
import app.notify.NoteDeleteTask;

public class FavsChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing isDeletion extra defaults to false, so such intents take the sync path.
        if (intent.getBooleanExtra("isDeletion", false)) {
            String noteId = intent.getStringExtra("noteId");
            new NoteDeleteTask(context, noteId).execute(new String[0]);
        } else {
            new FavsSyncTask(context).execute(new String[0]);
        }
    }
}
