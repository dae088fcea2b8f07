/*
 * Reports network connectivity to the game on each broadcast it receives. It queries the
 * connectivity service of the Context given at construction, not the one passed to onReceive, and
 * sends the text true or false to ReceiverForNative.Recv_NetCheck.
 */
package com.SnowPopcorn.Manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;

public class NetCheckManager extends BroadcastReceiver {

	private final Context m_Context;

	public NetCheckManager(Context context) {
		m_Context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which is reported as disconnected.
		boolean connected = info != null && info.isConnected();
		UnityPlayer.UnitySendMessage("ReceiverForNative", "Recv_NetCheck", String.valueOf(connected));
	}
}
