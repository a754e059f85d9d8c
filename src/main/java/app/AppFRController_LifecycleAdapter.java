/*
 * Passes ON_START events for AppFRController to its onStart method through direct calls. The
 * ProcessLifecycleOwner observer registered in onCreate relies on this.
 */
package app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * The adapter class for AppFRController to avoid reflection.
 */
public class AppFRController_LifecycleAdapter implements GeneratedAdapter {

    final AppFRController mReceiver;

    AppFRController_LifecycleAdapter(AppFRController receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // AppFRController has no ON_ANY handler, so those dispatches do nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With no logger, onStart always runs; with one, it runs only if the logger approves
            // the call.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
        }
    }
}
