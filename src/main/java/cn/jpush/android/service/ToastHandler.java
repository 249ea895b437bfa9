/*
 * Handler bound to the main looper that shows a fixed, long-duration toast for every message it
 * receives, whatever its what value. The text is prepared once in the static initializer and
 * shared by all instances.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handler on the main looper that shows a toast for each message
 */
final class ToastHandler extends Handler {

    private Context context;

    final DownloadService service;

    public ToastHandler(DownloadService downloadservice, Context context) {
        // Using the context's main looper means handleMessage runs on the UI thread, as Toast
        // needs, even if the handler is created on another thread.
        super(context.getMainLooper());

        this.service = downloadservice;
        this.context = context;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Message contents are ignored; each message, for example two sent 500 ms apart, produces
        // its own toast with the same text.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    private static final String text;

    static {
        char[] chars = "".toCharArray();
        int threeBytecode = 0;
        // Each character is XOR-ed with a five-value rotating key
        do {
            char ch = chars[threeBytecode];
            switch (threeBytecode % 5) {
                case 0:
                    chars[threeBytecode] = (char) (ch ^ 99);
                    break;
                case 1:
                    chars[threeBytecode] = (char) (ch ^ 43);
                    break;
                case 2:
                    chars[threeBytecode] = (char) (ch ^ 125);
                    break;
                case 3:
                    chars[threeBytecode] = (char) (ch ^ 89);
                    break;
                default:
                    chars[threeBytecode] = (char) (ch ^ 113);
                    break;
            }
            threeBytecode++;
        } while (threeBytecode < chars.length);

        // Interned once at class load and shared by every instance.
        text = new String(chars).intern();
    }
}
