/*
 * Turns raw touch events on a row into press, click, long-click and stop-press callbacks.
 * ACTION_DOWN records the time, starts a timer and reports a press. Whichever comes first, the
 * finger lifting or the timer firing after 500 ms, posts a message that runs onTouchEnd on the
 * thread that built this listener. onTouchEnd reports a click or a long click by elapsed time,
 * then clears the start time so the later trigger does nothing. Cancel or outside events clear the
 * state and report a stop press.
 */
package nl.fenrilix.mpki.gui.fragment.RequestList;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class TouchListener implements View.OnTouchListener {
    private final long longPressDuration=500;
    private long startTouchTime=0;
    private View view;
    private Timer timer = new Timer();
    private final TouchHandler touchHandler;
    /**
     * Timer tasks run on the timer's own thread, and this Handler, bound to the constructing
     * thread's looper, brings onTouchEnd back to that thread.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            onTouchEnd(null);
            return true;
        }
    });

    public enum TouchAction {PRESS, CLICK, LONG_CLICK,PRESS_OUT}

    public interface TouchHandler {
        void onClick(View v);

        void onLongClick(View v);

        void onPress(View v);

        void onStopPress(View v);
    }

    public TouchListener(TouchHandler touchHandler) {
        super();
        this.touchHandler = touchHandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        // Remembered because the posted message carries no view, and onTouchEnd(null) falls back
        // to it.
        view = v;
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(v);
                break;
            case MotionEvent.ACTION_UP: {
                handler.obtainMessage().sendToTarget();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                stopTouch(v);
                break;
            }
        }
        return true;
    }

    private void onTouchEnd(View v) {
        if (v == null) v = view;
        // Both the timer and ACTION_UP end the touch. Example: if the finger is held for 600 ms,
        // the timer fires at 500 ms and gives a long click, and the lift at 600 ms then finds
        // startTouchTime at 0 and returns.
        if (!isTouchStarted()) return;

        if (getTouchDuration() < longPressDuration) touchHandler.onClick(v);
        else touchHandler.onLongClick(v);

        timer.cancel();
        startTouchTime = 0;
    }

    private void startTouch(View v) {
        startTouchTime = System.currentTimeMillis();
        // A cancelled Timer cannot schedule again, so each touch needs a fresh one.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.obtainMessage().sendToTarget();
            }
        }, longPressDuration);
        touchHandler.onPress(v);
    }

    private void stopTouch(View v) {
        startTouchTime = 0;
        timer.cancel();
        touchHandler.onStopPress(v);
    }

    public boolean isTouchStarted() {
        // 0 marks no touch in progress, since currentTimeMillis is always positive.
        return startTouchTime > 0;
    }

    public long getTouchDuration() {
        return isTouchStarted() ? System.currentTimeMillis() - startTouchTime : -1;
    }

}
