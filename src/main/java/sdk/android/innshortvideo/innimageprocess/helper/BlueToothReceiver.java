/*
 * A broadcast receiver that sorts incoming intents by action, checking in order for headset
 * unplugging or a media button, a Bluetooth connection state change, boot completion, and a custom
 * suspend-time action. The first matching branch is the only one taken.
 */
package sdk.android.innshortvideo.innimageprocess.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class BlueToothReceiver extends BroadcastReceiver {
    private final String tag = "BlueToothBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)|| intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){ // 监听 拔出耳机
        }else if(intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)){ //监听 连接 / 断开 蓝牙
            // Reads the connection state extra, falling back to 0 when the intent carries none.
            intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
        }else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
        }else if(intent.getAction().equals("android.intent.action.UPDATE_SUSPEND_TIME_BY_HAND")){
        }
    }



}
