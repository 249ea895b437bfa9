/*
 * Builds a popup panel entirely in code. It has a gray-bordered vertical layout with a title bar
 * (an icon and a one-line title), a weighted scroll area, and a bottom bar with two buttons, each
 * half the screen width. The scroll area stacks a header, three small text lines beside a row of
 * filled and hollow images with a random number, a footer, a message text and a large image.
 * Bitmaps come from assets and label texts from the STRINGS table, which is decoded once in the
 * static initializer. showWebPage later swaps the scroll area's contents for a JavaScript-enabled
 * WebView and publishes a JsBridge in a static field, and releaseWebView destroys that WebView.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.ui.web.InjectedChromeClient;
import cn.jpush.android.ui.web.JsBridge;
import cn.jpush.android.ui.web.JsScope;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class PushPopupView extends LinearLayout {

	/**
	 * Filled once in the static initializer. Indexes [7], [9], [10] and [12] are asset file names.
	 * Indexes [0], [5], [6], [8] and [11] are shown texts. Indexes [1], [2] and [4] configure the
	 * WebView.
	 */
	private static final String[] STRINGS;
	
	private Context context;
	private LinearLayout titleBar;
	private TextView titleView;
	ImageView iconView;
	private LinearLayout listLayout;
	private LinearLayout buttonBar;
	private Button firstButton;
	private Button secondButton;
	private LinearLayout borderLayout;
	private ScrollView scrollView;
	private LinearLayout imageContainer;
	private LinearLayout patternContainer;
	private TextView headerView;
	private TextView thirdLineView;
	private TextView secondLineView;
	private TextView firstLineView;
	private TextView messageView;
	private TextView footerView;
	ImageView imageView;
	/**
	 * Display density, used only to size the main image.
	 */
	private float density;
	/**
	 * Screen width in pixels. Each bottom button gets half of it.
	 */
	private int screenWidth;
	/**
	 * Handed to every JsBridge that showWebPage creates.
	 */
	private PushMessage callback;
	/**
	 * Null until showWebPage runs, which releaseWebView checks.
	 */
	private WebView webView;
	
	/**
	 * Stays null if its asset cannot be opened, and buildPatternRow then skips the three leading
	 * images.
	 */
	private Bitmap filledBitmap = null;
	/**
	 * Loaded only after the filled asset opened, because its try is nested inside that one. It
	 * stays null otherwise.
	 */
	private Bitmap hollowBitmap = null;
	/**
	 * Selects which pair in patterns completes the image row. It is set randomly in the
	 * constructor.
	 */
	private int patternIndex = 0;
	/**
	 * Each pair picks two images: 0 means the filled bitmap and 1 the hollow one, so {0, 1} shows
	 * a filled image and then a hollow one.
	 */
	int[][] patterns = {{0, 0}, {1, 1}, {0, 1}};
	
	/**
	 * Static, so all instances share one value. Each showWebPage call replaces it with a bridge
	 * for that view's context and callback.
	 */
	public static JsBridge jsBridge;
	Bitmap placeholderBitmap;
	Bitmap backupBitmap;
    Handler handler = new ViewHandler(this);
	
	/**
	 * Builds the whole view tree at once, from top to bottom: border, title bar, scroll area with
	 * its list, then button bar. Inside each vertical layout, the order of the addView calls is
	 * the on-screen order. Asset bitmaps load synchronously here, and any IOException is
	 * swallowed, which leaves that image empty.
	 */
	public PushPopupView(Context context, PushMessage callback) {
        super(context, null);
        Logger.verbose();
        
        this.context = context;
        this.callback = callback;
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        this.density = this.context.getResources().getDisplayMetrics().density;
        
        // try-with-resources closes each stream after decoding. The hollow asset is opened only if
        // the filled one opened.
        try (InputStream filled = this.context.getAssets().open(STRINGS[7])) {
        	this.filledBitmap = BitmapFactory.decodeStream(filled);
        	try (InputStream hollow = this.context.getAssets().open(STRINGS[12])) {
        		this.hollowBitmap = BitmapFactory.decodeStream(hollow);
        	}
        } catch (IOException e1) {
        }
        
        // nextInt(3) yields 0, 1 or 2, one value per entry in patterns.
        this.patternIndex = new Random().nextInt(this.patterns.length);
        
        // Reused for borderLayout below, so the border fills this view inside its 5-pixel padding.
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(fillParams);
        this.setOrientation(VERTICAL);
        this.setPadding(5, 5, 5, 5);
        
        this.borderLayout = new LinearLayout(this.context);
        this.borderLayout.setOrientation(VERTICAL);
        this.borderLayout.setGravity(Gravity.CENTER);
        // The 1-pixel padding lets the gray background show around the children as a thin frame.
        this.borderLayout.setPadding(1, 1, 1, 1);
        this.borderLayout.setBackgroundColor(Color.rgb(117, 117, 117));
        this.addView(this.borderLayout, fillParams);
        
        // A fixed height of 75 pixels, not scaled by density.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 75);
        this.titleBar = new LinearLayout(this.context);
        this.titleBar.setBackgroundColor(Color.rgb(0, 160, 200));
        this.titleBar.setPadding(5, 5, 5, 5);
        this.titleBar.setOrientation(HORIZONTAL);
        this.titleBar.setGravity(Gravity.CENTER);
        this.borderLayout.addView(this.titleBar, layoutParams2);
        
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(72, 72);
        this.iconView = new ImageView(this.context);
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        try (InputStream icon = this.context.getAssets().open(STRINGS[10])) {
        	Bitmap iconBitmap = BitmapFactory.decodeStream(icon);
            if (iconBitmap != null) {
                this.iconView.setImageBitmap(iconBitmap);
            }
        } catch (IOException e) {
        }
        
        this.titleBar.addView(this.iconView, layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.titleView = new TextView(this.context);
        this.titleView.setMaxEms(10);
        this.titleView.setMaxLines(1);
        this.titleView.setSingleLine(true);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setPadding(15, 0, 0, 0);
        this.titleView.setTextSize(20.0F);
        this.titleBar.addView(this.titleView, layoutParams4);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.scrollView = new ScrollView(this.context);
        // Weight 1 lets the scroll area take whatever height remains between the title bar and the
        // button bar.
        layoutParams5.weight = 1.0F;
        this.borderLayout.addView(this.scrollView, layoutParams5);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.listLayout = new LinearLayout(this.context);
        this.listLayout.setOrientation(VERTICAL);
        this.scrollView.addView(this.listLayout, layoutParams6);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 1-pixel top margin leaves a gap through which the gray border background shows as a
        // divider line. The same params are reused for the footer.
        layoutParams7.setMargins(0, 1, 0, 0);
        this.headerView = new TextView(this.context);
        this.headerView.setPadding(20, 5, 0, 5);
        this.headerView.setBackgroundColor(Color.rgb(229, 229, 229));
        this.headerView.setText(STRINGS[6]);
        this.headerView.setTextColor(Color.BLACK);
        this.headerView.setTextSize(15.0F);
        this.listLayout.addView(this.headerView, layoutParams7);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams8.setMargins(0, 1, 0, 0);
        LinearLayout infoRow = new LinearLayout(this.context);
        infoRow.setBackgroundColor(Color.rgb(247, 248, 249));
        infoRow.setGravity(Gravity.CENTER);
        this.listLayout.addView(infoRow, layoutParams8);
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 makes the column of three text lines absorb spare width in the info row, which
        // pushes the pattern column toward the right.
        linesParams.weight = 1.0F;
        LinearLayout linesLayout = new LinearLayout(this.context);
        linesLayout.setOrientation(VERTICAL);
        infoRow.addView(linesLayout, linesParams);
        this.firstLineView = new TextView(this.context);
        this.firstLineView.setPadding(20, 10, 5, 5);
        this.firstLineView.setTextColor(Color.BLACK);
        this.firstLineView.setTextSize(12.0F);
        linesLayout.addView(this.firstLineView, wrapParams);
        this.secondLineView = new TextView(this.context);
        this.secondLineView.setPadding(20, 5, 5, 5);
        this.secondLineView.setTextColor(Color.BLACK);
        this.secondLineView.setTextSize(12.0F);
        linesLayout.addView(this.secondLineView, wrapParams);
        this.thirdLineView = new TextView(this.context);
        this.thirdLineView.setPadding(20, 5, 5, 10);
        this.thirdLineView.setTextColor(Color.BLACK);
        this.thirdLineView.setTextSize(12.0F);
        linesLayout.addView(this.thirdLineView, wrapParams);
        LinearLayout.LayoutParams patternParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linesParams.weight = 1.0F;
        this.patternContainer = new LinearLayout(this.context);
        this.patternContainer.setOrientation(VERTICAL);
        this.patternContainer.setGravity(Gravity.CENTER);
        // The 100-pixel right padding keeps the pattern column away from the row's right edge.
        this.patternContainer.setPadding(0, 0, 100, 0);
        infoRow.addView(this.patternContainer, patternParams);
        // Must run after filledBitmap, hollowBitmap and patternIndex are set above, because it
        // reads all three.
        this.buildPatternRow(this.patternContainer);
        this.footerView = new TextView(this.context);
        this.footerView.setBackgroundColor(Color.rgb(229, 229, 229));
        this.headerView.setTextSize(15.0F);
        this.footerView.setPadding(20, 5, 5, 5);
        this.footerView.setTextColor(Color.BLACK);
        this.footerView.setText(STRINGS[11]);
        this.listLayout.addView(this.footerView, layoutParams7);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(0, 1, 0, 0);
        this.messageView = new TextView(this.context);
        this.messageView.setBackgroundColor(Color.rgb(247, 248, 249));
        this.messageView.setTextSize(12.0F);
        this.messageView.setPadding(20, 20, 20, 20);
        this.messageView.setTextColor(Color.BLACK);
        this.listLayout.addView(this.messageView, messageParams);
        LinearLayout.LayoutParams imageContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.imageContainer = new LinearLayout(this.context);
        this.imageContainer.setOrientation(VERTICAL);
        this.imageContainer.setGravity(Gravity.CENTER);
        this.imageContainer.setPadding(0, 20, 0, 0);
        this.listLayout.addView(this.imageContainer, imageContainerParams);
        // Sized in density-scaled pixels: at density 2.0 this is 440 by 600 pixels.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (220.0F * this.density), (int) (this.density * 300.0F));
        this.imageView = new ImageView(this.context);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        try (InputStream image = this.context.getAssets().open(STRINGS[9])) {
        	Bitmap imageBitmap = BitmapFactory.decodeStream(image);
            if (imageBitmap != null) {
                this.imageView.setImageBitmap(imageBitmap);
            }
        } catch (IOException e) {
        }
        
        this.imageContainer.addView(this.imageView, imageParams);
        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.buttonBar = new LinearLayout(this.context);
        this.buttonBar.setBackgroundColor(Color.rgb(0, 160, 200));
        this.buttonBar.setPadding(5, 5, 5, 5);
        this.buttonBar.setOrientation(HORIZONTAL);
        this.buttonBar.setGravity(Gravity.CENTER);
        this.borderLayout.addView(this.buttonBar, buttonBarParams);
        
        // Both buttons use this width. On a 1080-pixel-wide screen each button is 540 pixels wide.
        int buttonWidth = this.screenWidth / 2;
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT);
        this.firstButton = new Button(this.context);
        this.firstButton.setText(STRINGS[8]);
        this.buttonBar.addView(this.firstButton, buttonParams);
        this.secondButton = new Button(this.context);
        this.secondButton.setText(STRINGS[5]);
        this.buttonBar.addView(this.secondButton, buttonParams);
    }
	
	@Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    // Adds a row of filled/hollow images chosen by patternIndex, followed by a random number label.
    private void buildPatternRow(LinearLayout container) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout row = new LinearLayout(this.context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        container.addView(row, params);
        int index;
        if (this.filledBitmap != null) {
            // Three filled images lead the row, and only when the filled bitmap loaded.
            for (index = 0; index < 3; ++index) {
                ImageView filledView = new ImageView(this.context);
                filledView.setImageBitmap(this.filledBitmap);
                row.addView(filledView, params);
            }
        }

        index = this.patternIndex;
        int[] pattern = this.patterns[index];
        ImageView patternView;
        // Example: patternIndex 2 selects {0, 1}, which adds a filled image and then a hollow one,
        // for five images in all when both bitmaps loaded.
        if (pattern.length == 2) {
            patternView = new ImageView(this.context);
            Bitmap bitmap = pattern[0] == 0 ? this.filledBitmap : this.hollowBitmap;
            patternView.setImageBitmap(bitmap);
            row.addView(patternView, params);
            patternView = new ImageView(this.context);
            bitmap = pattern[1] == 0 ? this.filledBitmap : this.hollowBitmap;
            patternView.setImageBitmap(bitmap);
            row.addView(patternView, params);
        } else {
            for (index = 0; index < 2; ++index) {
                patternView = new ImageView(this.context);
                patternView.setImageBitmap(this.hollowBitmap);
                row.addView(patternView, params);
            }
        }

        Random random = new Random();
        TextView countView = new TextView(this.context);
        countView.setPadding(10, 5, 5, 5);
        countView.setTextSize(15.0F);
        // nextInt(2000) returns 0 to 1999, so the shown number ranges from 200 to 2199 and is
        // followed by STRINGS[0]. The label goes into the container under the image row, not into
        // the row.
        countView.setText(String.valueOf(random.nextInt(2000) + 200) + STRINGS[0]);
        container.addView(countView, params);
    }
    
    /**
     * Does nothing before showWebPage has created a WebView.
     */
    public final void releaseWebView() {
        if (this.webView != null) {
            this.webView.destroy();
        }

    }

    /**
     * In web mode this is the only visible button, so this listener is the panel's remaining
     * action there.
     */
    public final void setSecondButtonListener(OnClickListener listener) {
        if (this.secondButton != null) {
            this.secondButton.setOnClickListener(listener);
        }

    }

    /**
     * Switches the panel to web mode. The title bar is hidden and every list child is removed, so
     * the header, info row, message and image are gone for this instance. Each call creates a new
     * WebView and stores it in webView, replacing any earlier one.
     */
    public final void showWebPage(String url, boolean first, boolean second) {
        Logger.verbose();
        if (this.listLayout != null) {
            this.titleBar.setVisibility(View.GONE);
            this.listLayout.removeAllViews();
            LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            webViewParams.weight = 1.0F;
            this.webView = new WebView(this.context);
            // Clearing the cache and using LOAD_NO_CACHE make every load fetch the page instead of
            // reading a cached copy.
            this.webView.clearCache(true);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDefaultTextEncodingName(STRINGS[2]);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Replaces the shared static bridge with one bound to this view's context and
            // callback.
            jsBridge = new JsBridge(this.context, this.callback);
            // Removes any JavaScript interface registered under STRINGS[4] before the page loads.
            this.webView.removeJavascriptInterface(STRINGS[4]);
            // The chrome client receives STRINGS[1] and the JsScope class. It is installed before
            // loadUrl so that it is in place when the page starts loading.
            this.webView.setWebChromeClient(new InjectedChromeClient(STRINGS[1], JsScope.class));
            this.webView.loadUrl(url);
            this.webView.requestFocus();
            this.listLayout.addView(this.webView, webViewParams);
            // Only the second button stays visible. Its label is STRINGS[5] and its click handler
            // comes from setSecondButtonListener.
            this.firstButton.setVisibility(View.GONE);
            this.secondButton.setVisibility(View.VISIBLE);
        }
    }
	
    // Decodes the XOR-encoded string table.
    static {
        // Thirteen slots, filled in order from 0 to 12.
        String[] decoded = new String[13];
        String encoded = "";
        // State -1 reaches the default branch and fills slot 0. States 0 to 10 fill slots 1 to 11,
        // and state 11 fills slot 12 and publishes the array.
        int state = -1;
        // Declared outside the loops, so slot keeps its value across continue decode. Each switch
        // case sets it for the next string.
        int slot = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int pending;
            if (length <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            // Alternates between checking whether index has reached the end and transforming one
            // character, so each character is changed once, in order.
            while (true) {
                if (pending != 0) {
                    int keyIndex = index;
                    while (true) {
                        char c = chars[index];
                        int mod = keyIndex % 5;
                        // The key is picked by position modulo 5 from five fixed values, so the
                        // cycle repeats every five characters.
                        chars[index] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 42 : 122 : 91 : 87 : 47));
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        index = length;
                    }
                    index = keyIndex;
                    pending = 0;
                    continue;
                }
                if (length <= index) {
                    // Interning makes equal decoded strings share one instance.
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            continue decode;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            continue decode;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            continue decode;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            continue decode;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            continue decode;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            continue decode;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            continue decode;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            continue decode;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            continue decode;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            continue decode;
                        case 10:
                            decoded[slot] = value;
                            slot = 12;
                            encoded = "";
                            state = 11;
                            continue decode;
                        case 11:
                            decoded[slot] = value;
                            // STRINGS is assigned only here, after all thirteen entries exist.
                            // jsBridge starts out null until showWebPage sets it.
                            STRINGS = decoded;
                            jsBridge = null;
                            break decode;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            continue decode;
                    }
                }
                pending = 1;
            }
        }
    }
}
