/*
 * Starts RestartService whenever any broadcast reaches this receiver.
 */
package fenvinor.wallr100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReciever extends BroadcastReceiver {
    public RestartReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is ignored, so every delivered action triggers the same start.
        context.startService(new Intent(context.getApplicationContext(), RestartService.class));
    }
}
