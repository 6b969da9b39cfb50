package de.fenrito.m3uiptv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app when the device has booted, if the page's autostart setting is on; MainActivity
 * then plays the last channel once its page has loaded.
 */
public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("autostart_enabled", false))
    {
      Intent start = new Intent(context, MainActivity.class);
      start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      start.putExtra("de.fenrito.m3uiptv.AUTO_PLAY_LAST_CHANNEL", true);
      context.startActivity(start);
    }
  }
}
